/*
 * Checks form fields and, in the overloads that take an ErrorBlock, shows the failure text in it.
 * Each check passes a string resource or null to check, which turns a failure into false and
 * stores its text in CURRENT_ERROR; showError then copies that text into the block. A passing
 * check leaves the block and CURRENT_ERROR as they were.
 */
package norvilin.zalrolia.com.xsalesstore.utils

import android.util.Patterns
import android.widget.EditText

import androidx.annotation.StringRes

import com.zalrolia.xsalesstore.R

import norvilin.zalrolia.com.xsalesstore.NorviLinStoreApplication
import norvilin.zalrolia.com.xsalesstore.ui.widget.ErrorBlock
import norvilin.zalrolia.com.xsalesstore.utils.extension.input
import norvilin.zalrolia.com.xsalesstore.utils.extension.show

object Validator {

    // The message of the last failed check
    var CURRENT_ERROR: String = ""

    fun isValidEmail(input: EditText, errorBlock: ErrorBlock): Boolean = showError(check(when {
        input.input.isEmpty() -> R.string.validator_email_empty
        !Patterns.EMAIL_ADDRESS.matcher(input.input).matches() -> R.string.validator_email_invalid
        else -> null
    }), errorBlock)

    // At least 8 characters, with a letter and a digit
    fun isValidPassword(input: EditText): Boolean {
        val password = input.input
        // Example: "abcdefg1" passes, while "abcdefgh" (no digit) and "abc12" (five characters)
        // fail; isLetter and isDigit accept any Unicode letter or digit.
        val valid = password.length >= 8 && password.any { it.isLetter() } && password.any { it.isDigit() }
        return check(if (valid) null else R.string.validator_password_rule)
    }

    fun isValidPassword(input: EditText, errorBlock: ErrorBlock): Boolean =
        showError(isValidPassword(input), errorBlock)

    fun isSamePassword(input: EditText, confirm: EditText, errorBlock: ErrorBlock): Boolean =
        showError(check(if (input.input == confirm.input) null else R.string.validator_password_mismatch), errorBlock)

    private fun check(@StringRes error: Int?): Boolean {
        // Needs the application instance to be set already; the !! throws while it is still null.
        if (error != null) CURRENT_ERROR = NorviLinStoreApplication.INSTANCE!!.getString(error)
        return error == null
    }

    private fun showError(valid: Boolean, errorBlock: ErrorBlock): Boolean {
        if (!valid) {
            errorBlock.error = CURRENT_ERROR
            errorBlock.show()
        }
        return valid
    }
}
