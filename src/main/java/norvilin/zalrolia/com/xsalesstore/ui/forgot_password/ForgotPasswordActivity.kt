/*
 * Handles a request for a password-reset mail. A button click hides any earlier error, shows a
 * progress snackbar and hands the email field and error block to the presenter. The presenter
 * reports back through the View callbacks. The progress snackbar is built in onCreate and shared
 * by the click handler and all three callbacks, so those callbacks depend on onCreate having run
 * first. Success shows an information snackbar, and failure picks its message from the error code.
 */
package norvilin.zalrolia.com.xsalesstore.ui.forgot_password

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.textfield.TextInputEditText
import com.zalrolia.xsalesstore.R
import norvilin.zalrolia.com.xsalesstore.networkErrorCode
import norvilin.zalrolia.com.xsalesstore.ui.widget.ErrorBlock
import norvilin.zalrolia.com.xsalesstore.ui.widget.ProgressSnackbar
import norvilin.zalrolia.com.xsalesstore.utils.extension.errorSnackbar
import norvilin.zalrolia.com.xsalesstore.utils.extension.hideKeyboard
import norvilin.zalrolia.com.xsalesstore.utils.extension.hide
import norvilin.zalrolia.com.xsalesstore.utils.extension.informationSnackbar

class ForgotPasswordActivity : AppCompatActivity(), ForgotPasswordPresenter.View {

    private val presenter = ForgotPasswordPresenter(this, this)
    lateinit var progress: ProgressSnackbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        progress = ProgressSnackbar(this)
                .message(R.string.forgot_password_process)
                .color(ProgressSnackbar.Type.Information)

        val activity = this

        findViewById<AppCompatButton>(R.id.do_forgot).setOnClickListener {
            findViewById<ErrorBlock>(R.id.error_block).hide()
            progress.show()
            hideKeyboard(activity)

            presenter.forgotPassword(
                    findViewById<TextInputEditText>(R.id.input_email),
                    findViewById<ErrorBlock>(R.id.error_block)
            )
        }

        findViewById<LinearLayout>(R.id.to_login).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * The presenter calls this with false after an invalid email or a completed request, which
     * removes the progress the click handler showed.
     */
    override fun onForgotPasswordProgress(state: Boolean) {
        if (state) {
            progress.show()
        } else {
            progress.dismiss()
        }
    }

    override fun onForgotPasswordSuccess() {
        progress.dismiss()
        informationSnackbar(R.string.snack_message_mail_sent, R.string.snack_nice)
    }

    override fun onForgotPasswordFailed(errorCode: Int) {
        progress.dismiss()

        // Only the shared network error code gets the network message, and the presenter sends
        // that code when the request itself fails. Any server-side error code falls through to the
        // generic failure text.
        val msg = if (errorCode == networkErrorCode) {
            R.string.snack_message_network_error
        } else {
            R.string.snack_message_mail_sent_failed
        }

        errorSnackbar(msg, R.string.snack_auch)
    }
}
