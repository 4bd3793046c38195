/*
 * Checks the new password and its confirmation, then hashes both the new and current passwords and
 * sends them to the API. The result is mapped onto the three View callbacks. The request runs on
 * the IO scheduler and results are observed on the main thread, so View methods can touch widgets
 * directly.
 */
package norvilin.zalrolia.com.xsalesstore.ui.change_password

import android.app.Activity
import android.widget.EditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import norvilin.zalrolia.com.xsalesstore.base.NetworkPresenter
import norvilin.zalrolia.com.xsalesstore.ui.widget.ErrorBlock
import norvilin.zalrolia.com.xsalesstore.utils.StringHash
import norvilin.zalrolia.com.xsalesstore.utils.Validator
import norvilin.zalrolia.com.xsalesstore.utils.extension.input

class ChangePasswordPresenter(private val activity: Activity, private val view: View) : NetworkPresenter() {

    interface View {
        fun onChangePasswordProgress(state: Boolean)
        fun onChangePasswordSuccess()
        fun onChangePasswordFailed()
    }

    fun changePassword(
            inputActualPassword: EditText,
            inputNewPassword: EditText,
            inputConfirmPassword: EditText,
            errorBlock: ErrorBlock
    ) {
        // Because of && short-circuiting, once one check fails the later ones are skipped; the
        // current password is only hashed, never validated here.
        if (Validator.isValidPassword(inputNewPassword, errorBlock)
                && Validator.isValidPassword(inputConfirmPassword, errorBlock)
                && Validator.isSamePassword(inputNewPassword, inputConfirmPassword, errorBlock)) {

            val newPassword = StringHash.hashPassword(inputNewPassword.input)
            val actualPassword = StringHash.hashPassword(inputActualPassword.input)

            api.changePassword(actualPassword, newPassword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        // Runs as subscribe is called, before the request is made, so progress
                        // appears even when the call fails at once.
                        view.onChangePasswordProgress(true)
                    }
                    .subscribe({ response ->
                        if (!response.isError) {
                            view.onChangePasswordSuccess()
                        } else {
                            // A response flagged isError and a stream error below both end in this
                            // same failure callback.
                            view.onChangePasswordFailed()
                        }
                    }, {
                        view.onChangePasswordFailed()
                    })
        }
    }
}
