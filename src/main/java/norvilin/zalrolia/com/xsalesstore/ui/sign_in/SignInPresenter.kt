/*
 * Signs a user in. It checks the email field, then sends basic-auth credentials and device details
 * to `api.signIn` on an IO thread. The answer is handled on the main thread. A stored device id is
 * reused across calls, or created once if missing. On success the user's prefs and a password hash
 * are saved before `View.onSignInSuccess`. Server errors pass their own code to `onSignInFailed`,
 * and stream failures pass `networkErrorCode`.
 */
package norvilin.zalrolia.com.xsalesstore.ui.sign_in

import android.app.Activity
import android.os.Build
import android.widget.EditText

import com.pixplicity.easyprefs.library.Prefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.UUID

import okhttp3.Credentials

import norvilin.zalrolia.com.xsalesstore.NorviLinStorePrefsKeys
import norvilin.zalrolia.com.xsalesstore.base.NetworkPresenter
import norvilin.zalrolia.com.xsalesstore.networkErrorCode
import norvilin.zalrolia.com.xsalesstore.ui.widget.ErrorBlock
import norvilin.zalrolia.com.xsalesstore.utils.StringHash
import norvilin.zalrolia.com.xsalesstore.utils.Validator
import norvilin.zalrolia.com.xsalesstore.utils.extension.input

class SignInPresenter(private val activity: Activity, private val view: View) : NetworkPresenter() {

    /**
     * Callbacks the presenter uses to report the result, always on the main thread.
     */
    interface View {
        fun onSignInFailed(errorCode: Int)
        fun onSignInSuccess()
    }

    fun signIn(input_email: EditText, input_password: EditText, error_block: ErrorBlock) {
        if (Validator.isValidEmail(input_email, error_block)) {
            // Only the email is checked here; the password is passed on exactly as typed.
            doSignIn(input_email.input, input_password.input)
        }
    }

    private fun doSignIn(email: String, password: String) {
        with(activity) {
            // A device id is generated once and kept in the preferences
            var deviceId = Prefs.getString(NorviLinStorePrefsKeys.DEVICE_ID, null)
            // On first use the preference is missing, so a random UUID is made and saved; later
            // calls reuse that same value.
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString()
                Prefs.putString(NorviLinStorePrefsKeys.DEVICE_ID, deviceId)
            }

            // The device id fills two argument slots. A missing Firebase token is sent as an empty
            // string rather than null.
            api.signIn(
                Credentials.basic(email, password),
                deviceId,
                Build.BRAND,
                deviceId,
                Build.MODEL,
                Prefs.getString(NorviLinStorePrefsKeys.FIREBASE_TOKEN, ""),
                Build.VERSION.SDK_INT.toString()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (!response.isError) {
                        // The user prefs and the password hash are written before the view is
                        // told, so the next screen can already read them.
                        response.result!!.initPrefsUser()
                        Prefs.putString(NorviLinStorePrefsKeys.PASSWORD_HASHED, StringHash.hashPassword(password))
                        view.onSignInSuccess()
                    } else {
                        view.onSignInFailed(response.errorCode)
                    }
                }, {
                    // Any error from the stream, not only a connection failure, is reported with
                    // the single `networkErrorCode`.
                    view.onSignInFailed(networkErrorCode)
                })
        }
    }

}
