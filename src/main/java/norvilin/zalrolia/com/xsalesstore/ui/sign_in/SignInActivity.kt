/*
 * Runs the email-and-password sign-in screen: the button hands both fields and the error block to
 * the presenter, which answers through onSignInSuccess or onSignInFailed. A progress snackbar
 * covers the wait, and both callbacks dismiss it first. Success opens SplashActivity and closes
 * this screen; failure records the code and shows a message chosen from it. An unauthorized code
 * in the starting intent adds a session-expired warning.
 */
package norvilin.zalrolia.com.xsalesstore.ui.sign_in

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.zalrolia.xsalesstore.R

import norvilin.zalrolia.com.xsalesstore.FirebaseSignInErrorKey
import norvilin.zalrolia.com.xsalesstore.SING_IN_INVALID_CREDENTIALS_ERROR_CODE
import norvilin.zalrolia.com.xsalesstore.SING_IN_VERIFICATION_FAILED_ERROR_CODE
import norvilin.zalrolia.com.xsalesstore.networkErrorCode
import norvilin.zalrolia.com.xsalesstore.shared.Constants
import norvilin.zalrolia.com.xsalesstore.ui.forgot_password.ForgotPasswordActivity
import norvilin.zalrolia.com.xsalesstore.ui.splash.SplashActivity
import norvilin.zalrolia.com.xsalesstore.ui.widget.ErrorBlock
import norvilin.zalrolia.com.xsalesstore.ui.widget.ProgressSnackbar
import norvilin.zalrolia.com.xsalesstore.utils.extension.errorSnackbar
import norvilin.zalrolia.com.xsalesstore.utils.extension.hide
import norvilin.zalrolia.com.xsalesstore.utils.extension.hideKeyboard
import norvilin.zalrolia.com.xsalesstore.utils.extension.launchActivity
import norvilin.zalrolia.com.xsalesstore.utils.extension.setFirebaseKey
import norvilin.zalrolia.com.xsalesstore.utils.extension.warningSnackbar

class SignInActivity : AppCompatActivity(), SignInPresenter.View {

    /**
     * Created together with the activity object, before onCreate has run, so the activity passed
     * in has no layout yet at this point.
     */
    private val presenter = SignInPresenter(this, this)
    lateinit var progress: ProgressSnackbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)

        progress = ProgressSnackbar(this)
                .message(R.string.sign_in_progress)
                .color(ProgressSnackbar.Type.Information)

        if (intent.getIntExtra(Constants.ERROR_CODE, 0) == Constants.USER_UNAUTHORIZED) {
            warningSnackbar(R.string.session_expired)
        }

        val errorBlock = findViewById<ErrorBlock>(R.id.error_block)
        findViewById<AppCompatButton>(R.id.do_sign_in).setOnClickListener {
            // Hiding the block first clears the last attempt's error, so the visibility check
            // below sees only what this attempt's validation set.
            errorBlock.hide()
            hideKeyboard(this)
            presenter.signIn(findViewById(R.id.input_email), findViewById(R.id.input_password), errorBlock)
            // The error block shows when the input was refused and nothing was sent
            if (errorBlock.visibility != View.VISIBLE) progress.show()
        }

        findViewById<TextView>(R.id.to_forgot_password).setOnClickListener {
            launchActivity<ForgotPasswordActivity>()
        }
    }

    /**
     * finish takes the sign-in screen off the back stack, so pressing Back on the next screen does
     * not return here.
     */
    override fun onSignInSuccess() {
        progress.dismiss()
        // SplashActivity routes the signed-in user: new password dialog or main screen
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }

    override fun onSignInFailed(errorCode: Int) {
        progress.dismiss()
        // The raw code is stored before a message is picked, so codes that fall through to the
        // generic sign-in message are still recorded.
        setFirebaseKey(FirebaseSignInErrorKey, errorCode.toString())
        errorSnackbar(when (errorCode) {
            SING_IN_INVALID_CREDENTIALS_ERROR_CODE -> R.string.sign_in_invalid_credentials
            SING_IN_VERIFICATION_FAILED_ERROR_CODE -> R.string.sign_in_verification_failed
            networkErrorCode -> R.string.snack_message_network_error
            else -> R.string.sign_in_failed
        })
    }
}
