/*
 * Decides where the app starts. After setting the Firebase key, it reads the `IS_AUTH` pref.
 * Signed-out users go to `SignInActivity`. Signed-in users go to `MainActivity`, unless
 * `AuthPresenter` says the password must change. In that case the splash stays open: it builds a
 * progress snackbar and a change-password dialog, then waits for `AuthPresenter` to call
 * `onPasswordChangeProgress` and `onPasswordChangeResult`.
 */
package norvilin.zalrolia.com.xsalesstore.ui.splash

import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.pixplicity.easyprefs.library.Prefs
import com.zalrolia.xsalesstore.R

import norvilin.zalrolia.com.xsalesstore.FirebaseApplicationKey
import norvilin.zalrolia.com.xsalesstore.FirebaseApplicationReleaseValue
import norvilin.zalrolia.com.xsalesstore.NorviLinStorePrefsKeys
import norvilin.zalrolia.com.xsalesstore.shared.auth.AuthPresenter
import norvilin.zalrolia.com.xsalesstore.ui.main.MainActivity
import norvilin.zalrolia.com.xsalesstore.ui.sign_in.SignInActivity
import norvilin.zalrolia.com.xsalesstore.ui.widget.ProgressSnackbar
import norvilin.zalrolia.com.xsalesstore.utils.extension.errorSnackbar
import norvilin.zalrolia.com.xsalesstore.utils.extension.setFirebaseKey

class SplashActivity : ComponentActivity(), AuthPresenter.View {

    private val authPresenter: AuthPresenter = AuthPresenter(this)
    /**
     * Only set in the change-password branch, so in every other path it stays null. That is why
     * the callbacks use `?.`.
     */
    var progress: ProgressSnackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before any routing, so the key is set whichever screen comes next.
        setFirebaseKey(FirebaseApplicationKey, FirebaseApplicationReleaseValue)

        if (Prefs.getBoolean(NorviLinStorePrefsKeys.IS_AUTH, false)) {
            if (authPresenter.shouldChangePassword) {
                // The snackbars attach to a CoordinatorLayout content root
                setContentView(CoordinatorLayout(this))
                progress = ProgressSnackbar(this)
                    .message(R.string.sign_progres_new_password)
                    .color(ProgressSnackbar.Type.Information)
                authPresenter.changePasswordDialog(this)
            } else {
                val intent = Intent(this, MainActivity::class.java)
                // Together with `finish()`, this keeps the splash off the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        } else {
            val intent = Intent(this, SignInActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }
    }

    override fun onPasswordChangeProgress(state: Boolean) {
        // A false state does nothing here; the snackbar is only dismissed when the result arrives.
        if (state) progress?.show()
    }

    override fun onPasswordChangeResult(state: Boolean) {
        progress?.dismiss()
        // On failure the user stays on the splash screen and sees an error snackbar.
        if (state) {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        } else errorSnackbar(R.string.change_password_failed)
    }

}
