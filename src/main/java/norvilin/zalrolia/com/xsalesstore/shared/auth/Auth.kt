/*
 * Builds and shows a password-change dialog on an Activity and hands the accepted text to
 * AuthPresenter.changePassword. The input is checked on every keystroke, and the positive button
 * is enabled only while Validator accepts the text.
 */
package norvilin.zalrolia.com.xsalesstore.shared.auth

import android.app.Activity
import android.text.InputType
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.input.getInputField
import com.zalrolia.xsalesstore.R
import norvilin.zalrolia.com.xsalesstore.utils.Validator

/**
 * Called through AuthPresenter.changePasswordDialog, which passes itself as the presenter that
 * receives the submitted password.
 */
fun Activity.dialogChangePassword(presenter: AuthPresenter) {
    val dialog = MaterialDialog(this)
    val title = resources.getString(R.string.new_password)
    val hint = resources.getString(R.string.text_type_new_password)
    val buttonText = resources.getString(R.string.action_change_password_short)

    dialog.title(text = title)
    // Validate on every keystroke and only enable the positive button for a valid password
    dialog.input(hint = hint, inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
            waitForPositiveButton = false) { materialDialog, _ ->
        val isValidated = Validator.isValidPassword(materialDialog.getInputField())
        // Clearing the error to null when the text is valid removes any earlier message as soon as
        // the input passes.
        materialDialog.getInputField().error = if (!isValidated) Validator.CURRENT_ERROR else null
        materialDialog.setActionButtonEnabled(WhichButton.POSITIVE, isValidated)
    }

    // The click reads the field's current text, so the presenter gets the plain password; hashing
    // happens in changePassword.
    dialog.positiveButton(
            text = buttonText,
            click = { presenter.changePassword(it.getInputField().text.toString()) }
    )

    // Back presses and outside taps don't dismiss it, and no negative button is added here, so the
    // user leaves only by submitting.
    dialog.cancelable(false)
    dialog.cancelOnTouchOutside(false)

    dialog.show()
}
