/*
 * Lets the user change their password. The button hands the three input fields and the error block
 * to the presenter, which reports back through the View callbacks. Those callbacks show a progress
 * snackbar when the request starts. On either outcome they dismiss it, show a success or error
 * snackbar and empty all three fields. The new-password field is also checked on every keystroke.
 */
package norvilin.zalrolia.com.xsalesstore.ui.change_password

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalrolia.xsalesstore.R
import com.zalrolia.xsalesstore.databinding.ActivityChangePasswordBinding
import norvilin.zalrolia.com.xsalesstore.ui.widget.ProgressSnackbar
import norvilin.zalrolia.com.xsalesstore.utils.Validator
import norvilin.zalrolia.com.xsalesstore.utils.extension.errorSnackbar
import norvilin.zalrolia.com.xsalesstore.utils.extension.hideKeyboard
import norvilin.zalrolia.com.xsalesstore.utils.extension.informationSnackbar
import norvilin.zalrolia.com.xsalesstore.utils.extension.TextChange

class ChangePasswordActivity : AppCompatActivity(), ChangePasswordPresenter.View {
    lateinit var progress: ProgressSnackbar
    private lateinit var binding: ActivityChangePasswordBinding
    /**
     * Built while the activity is constructed, before onCreate runs, with this activity as both
     * Activity and View; the callbacks it triggers use binding and progress, which only exist once
     * onCreate has run.
     */
    val presenter = ChangePasswordPresenter(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangePasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must be assigned here before any request can start, since the View callbacks call show
        // and dismiss on it without a check.
        progress = ProgressSnackbar(this).color(ProgressSnackbar.Type.Information).message(R.string.change_password_progres)

        binding.doChangePassword.setOnClickListener {
            hideKeyboard(this)
            // Validation, hashing and the network call all happen in the presenter; errorBlock is
            // passed on so the validators can report problems there.
            presenter.changePassword(
                    binding.inputActualPassword,
                    binding.inputNewPassword,
                    binding.inputConfirmPassword,
                    binding.errorBlock
            )
        }

        binding.inputNewPassword.addTextChangedListener(object : TextChange() {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                val isValidPassword = Validator.isValidPassword(binding.inputNewPassword)
                // The validator's current message is shown only when the check fails and cleared
                // otherwise, so correcting the text removes the warning on the next keystroke.
                binding.inputNewPassword.error = if (!isValidPassword) Validator.CURRENT_ERROR else null
            }
        })
    }

    override fun onChangePasswordProgress(state: Boolean) {
        // Only true is acted on; a false state leaves the snackbar alone, and the success and
        // failure callbacks dismiss it instead.
        if (state) progress.show()
    }

    override fun onChangePasswordSuccess() {
        progress.dismiss()
        informationSnackbar(R.string.change_password_success, R.string.snack_nice)
        binding.inputActualPassword.setText("")
        binding.inputNewPassword.setText("")
        binding.inputConfirmPassword.setText("")
    }

    override fun onChangePasswordFailed() {
        progress.dismiss()
        errorSnackbar(R.string.change_password_failed)
        // The fields are emptied on failure as well, so a retry means typing all three passwords
        // again.
        binding.inputActualPassword.setText("")
        binding.inputNewPassword.setText("")
        binding.inputConfirmPassword.setText("")
    }
}
