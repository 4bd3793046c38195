/*
 * Opens from a link that carries a reset token. When the button is pressed, it passes the token,
 * the two password fields and the error block to the presenter. It then shows a progress snackbar,
 * returns to the main screen or shows an error snackbar, depending on which presenter callback
 * arrives.
 */
package norvilin.zalrolia.com.xsalesstore.ui.reset_password

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.textfield.TextInputEditText
import com.zalrolia.xsalesstore.R
import com.zalrolia.xsalesstore.ui.reset_password.ResetPasswordPresenter
import norvilin.zalrolia.com.xsalesstore.ui.main.MainActivity
import norvilin.zalrolia.com.xsalesstore.ui.widget.ErrorBlock
import norvilin.zalrolia.com.xsalesstore.ui.widget.ProgressSnackbar
import norvilin.zalrolia.com.xsalesstore.utils.extension.errorSnackbar

class ResetPasswordActivity : AppCompatActivity(), ResetPasswordPresenter.View {

    val presenter = ResetPasswordPresenter(this@ResetPasswordActivity, this@ResetPasswordActivity)

    /**
     * Built in onCreate. Because this field is lateinit, a progress callback that arrived before
     * then would throw.
     */
    lateinit var progress: ProgressSnackbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)

        progress = ProgressSnackbar(this@ResetPasswordActivity)
                .message(R.string.reset_password_progress)
                .color(ProgressSnackbar.Type.Information)

        // The intent must carry data or this line throws. getQueryParameter decodes the value, and
        // Uri.encode encodes it again before it is passed on.
        val token = Uri.encode(intent.data!!.getQueryParameter("token"))
        val doReset = findViewById<AppCompatButton>(R.id.do_reset)

        doReset.setOnClickListener {
            presenter.resetPassword(
                    token,
                    findViewById<TextInputEditText>(R.id.input_new_password),
                    findViewById<TextInputEditText>(R.id.input_confirm_password),
                    findViewById<ErrorBlock>(R.id.error_block))
        }
    }

    override fun onResetPasswordProgress(state: Boolean) {
        when (state) {
            true -> progress.show()
            false -> progress.dismiss()
        }
    }

    /**
     * If a MainActivity is already in the task, CLEAR_TOP finishes every activity above it,
     * including this screen.
     */
    override fun onResetPasswordSuccess() {
        val resultIntent = Intent(this@ResetPasswordActivity, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(resultIntent)
    }

    /**
     * The error code is not used, so every failure shows the same snackbar.
     */
    override fun onResetPasswordFailed(errorCode: Int) {
        errorSnackbar(R.string.change_password_failed, R.string.snack_auch)
    }
}
