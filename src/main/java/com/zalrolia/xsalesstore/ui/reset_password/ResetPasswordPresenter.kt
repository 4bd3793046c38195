/*
 * Checks the new and confirmation password fields, then sends the hashed new password with the
 * reset token and reports progress, success or failure through the View callbacks. The token is
 * saved under API_KEY in Prefs before the request is made. The network call runs on the io
 * scheduler, and results are delivered on the main thread.
 */
package com.zalrolia.xsalesstore.ui.reset_password

import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.pixplicity.easyprefs.library.Prefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import norvilin.zalrolia.com.xsalesstore.NorviLinStorePrefsKeys
import norvilin.zalrolia.com.xsalesstore.base.NetworkPresenter
import norvilin.zalrolia.com.xsalesstore.networkErrorCode
import norvilin.zalrolia.com.xsalesstore.ui.widget.ErrorBlock
import norvilin.zalrolia.com.xsalesstore.utils.StringHash
import norvilin.zalrolia.com.xsalesstore.utils.Validator
import norvilin.zalrolia.com.xsalesstore.utils.extension.input

class ResetPasswordPresenter(private val activity: AppCompatActivity, private val view: View) :
    NetworkPresenter() {

    interface View {
        fun onResetPasswordProgress(state: Boolean)
        fun onResetPasswordSuccess()
        fun onResetPasswordFailed(errorCode: Int)
    }

    fun resetPassword(
        token: String,
        input_new_password: EditText,
        input_confirm_password: EditText,
        error_block: ErrorBlock
    ) {
        // The && chain stops at the first failing check, so the match check runs only when both
        // fields pass isValidPassword, and nothing is sent unless all three pass.
        if (Validator.isValidPassword(input_new_password, error_block) &&
            Validator.isValidPassword(input_confirm_password, error_block) &&
            Validator.isSamePassword(input_new_password, input_confirm_password, error_block)
        ) {
            val hashed_password = StringHash.hashPassword(input_new_password.input)
            // The token is stored before the request is built, so it stays in Prefs even if the
            // reset later fails.
            Prefs.putString(NorviLinStorePrefsKeys.API_KEY, token)
            api
                .resetPassword(
                    token,
                    hashed_password
                )
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { view.onResetPasswordProgress(true) }
                .doOnComplete { view.onResetPasswordProgress(false) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ body ->
                    body.run {
                        // A true isError yields null, which falls through to the elvis below and
                        // calls onResetPasswordFailed with the server's errorCode; otherwise the
                        // block returns an empty string, so the elvis branch is skipped.
                        when (body.isError) {
                            true -> null
                            else -> {
                                // result is asserted non-null whenever isError is false.
                                result!!.initPrefsUser()
                                view.onResetPasswordSuccess()
                                ""
                            }
                        }
                    } ?: view.onResetPasswordFailed(body.errorCode)
                }, {
                    // Any stream or transport error reports the shared networkErrorCode instead of
                    // a server code.
                    view.onResetPasswordFailed(networkErrorCode)
                })
        }
    }
}
