/*
 * Validates the entered email and, when it passes, sends a reset request through the inherited api
 * on an IO thread, delivering the outcome to the View on the main thread. A result with isError
 * set reports its own errorCode, while a stream error reports networkErrorCode, so the view can
 * tell a server rejection from a transport failure.
 */
package norvilin.zalrolia.com.xsalesstore.ui.forgot_password

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import norvilin.zalrolia.com.xsalesstore.base.NetworkPresenter
import norvilin.zalrolia.com.xsalesstore.networkErrorCode
import norvilin.zalrolia.com.xsalesstore.ui.widget.ErrorBlock
import norvilin.zalrolia.com.xsalesstore.utils.Validator
import norvilin.zalrolia.com.xsalesstore.utils.extension.input

class ForgotPasswordPresenter(private val activity: AppCompatActivity, internal val view: View) : NetworkPresenter() {

    interface View {
        fun onForgotPasswordProgress(state: Boolean)
        fun onForgotPasswordSuccess()
        fun onForgotPasswordFailed(errorCode: Int)
    }

    fun forgotPassword(input_email: EditText, error_block: ErrorBlock) {
        val isValid = Validator.isValidEmail(input_email, error_block)

        if (isValid) {
            // Progress is switched on when the subscription starts and off only on completion. A
            // stream error skips doOnComplete, so in that case the failure callback is what hides
            // the progress.
            api.forgotPassword(input_email.input)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { this.view.onForgotPasswordProgress(true) }
                    .doOnComplete { this.view.onForgotPasswordProgress(false) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { result ->
                                if (!result.isError) {
                                    view.onForgotPasswordSuccess()
                                } else {
                                    result.run { view.onForgotPasswordFailed(errorCode) }
                                }
                            },
                            { _ ->
                                view.onForgotPasswordFailed(networkErrorCode)
                            }
                    )
        } else {
            // An invalid email never reaches the network, so this clears the progress the caller
            // showed before validation.
            view.onForgotPasswordProgress(false)
        }
    }

}
