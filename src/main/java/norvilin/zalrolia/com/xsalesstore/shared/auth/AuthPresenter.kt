/*
 * Changes the account password through the api and reports progress and outcome to View on the
 * main thread. The new password is hashed, and the old hash is read from Prefs. The result is
 * stored as the SHOULD_PASSWORD_CHANGE flag, which shouldChangePassword reads back.
 * changePasswordDialog opens the dialog, and its submit button calls changePassword.
 */
package norvilin.zalrolia.com.xsalesstore.shared.auth

import android.app.Activity
import com.pixplicity.easyprefs.library.Prefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import norvilin.zalrolia.com.xsalesstore.NorviLinStorePrefsKeys
import norvilin.zalrolia.com.xsalesstore.base.NetworkPresenter
import norvilin.zalrolia.com.xsalesstore.utils.StringHash

class AuthPresenter(private val view: View) : NetworkPresenter() {

    interface View {
        fun onPasswordChangeResult(state: Boolean)
        fun onPasswordChangeProgress(state: Boolean)
    }

    fun changePassword(newPassword: String) {
        val hashPassword = StringHash.hashPassword(newPassword)
        // Falls back to an empty string when no hashed password has been stored.
        val oldPassword = Prefs.getString(NorviLinStorePrefsKeys.PASSWORD_HASHED, "")
        // The request runs on an io thread, and callbacks arrive on the main thread. The progress
        // callback fires when the subscription starts. A thrown error reports false and leaves the
        // stored flag unchanged.
        api.changePassword(oldPassword = oldPassword, newPassword = hashPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.onPasswordChangeProgress(true) }
                .subscribe({ success ->
                    Prefs.putBoolean(NorviLinStorePrefsKeys.SHOULD_PASSWORD_CHANGE, success.isError)
                    // The flag was just set to isError, so a rejected change keeps
                    // shouldChangePassword true and a success clears it; the view gets the
                    // opposite value.
                    view.onPasswordChangeResult(!success.isError)
                }, { error ->
                    view.onPasswordChangeResult(false)
                })
    }

    fun changePasswordDialog(activity: Activity) {
        activity.dialogChangePassword(this)
    }

    /**
     * This is false when the flag has never been written.
     */
    val shouldChangePassword: Boolean
        get() = Prefs.getBoolean(NorviLinStorePrefsKeys.SHOULD_PASSWORD_CHANGE, false)
}
