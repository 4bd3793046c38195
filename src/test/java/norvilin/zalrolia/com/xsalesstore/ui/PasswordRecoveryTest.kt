package norvilin.zalrolia.com.xsalesstore.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText

import com.pixplicity.easyprefs.library.Prefs
import com.zalrolia.xsalesstore.R

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import norvilin.zalrolia.com.xsalesstore.ANA
import norvilin.zalrolia.com.xsalesstore.Backend
import norvilin.zalrolia.com.xsalesstore.NorviLinStorePrefsKeys
import norvilin.zalrolia.com.xsalesstore.shows
import norvilin.zalrolia.com.xsalesstore.string
import norvilin.zalrolia.com.xsalesstore.ui.forgot_password.ForgotPasswordActivity
import norvilin.zalrolia.com.xsalesstore.ui.main.MainActivity
import norvilin.zalrolia.com.xsalesstore.ui.reset_password.ResetPasswordActivity
import norvilin.zalrolia.com.xsalesstore.ui.sign_in.SignInActivity
import norvilin.zalrolia.com.xsalesstore.waitUntil

@RunWith(RobolectricTestRunner::class)
class PasswordRecoveryTest {

    @Before fun start() = Backend.start()
    @After fun stop() = Backend.stop()

    private fun forgot(screen: ForgotPasswordActivity, email: String) {
        screen.findViewById<EditText>(R.id.input_email).setText(email)
        screen.findViewById<View>(R.id.do_forgot).performClick()
    }

    private fun mailedLink(): String = Backend.output.last { it.startsWith("MAIL to $ANA") }.substringAfter(": ")

    @Test fun forgotPasswordMailsTheLinkOrSaysWhy() {
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        signIn.findViewById<View>(R.id.to_forgot_password).performClick()
        val intent = shadowOf(signIn).nextStartedActivity
        assertEquals(ForgotPasswordActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(ForgotPasswordActivity::class.java, intent).setup().get()

        forgot(screen, "ana@")
        assertTrue(screen.shows(string(R.string.validator_email_invalid)))
        assertFalse(screen.shows(string(R.string.forgot_password_process)))

        forgot(screen, ANA)
        waitUntil { screen.shows(string(R.string.snack_message_mail_sent)) }
        assertTrue(mailedLink().contains("?token="))

        forgot(screen, "nobody@example.com")
        waitUntil { screen.shows(string(R.string.snack_message_mail_sent_failed)) }

        Backend.stop()
        forgot(screen, ANA)
        waitUntil { screen.shows(string(R.string.snack_message_network_error)) }

        screen.findViewById<View>(R.id.to_login).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test fun theMailedLinkResetsThePasswordOnceAndSignsIn() {
        forgot(Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get(), ANA)
        waitUntil { Backend.said("MAIL to $ANA") }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(mailedLink()))

        fun reset(): ResetPasswordActivity {
            val screen = Robolectric.buildActivity(ResetPasswordActivity::class.java, link).setup().get()
            screen.findViewById<EditText>(R.id.input_new_password).setText("Renewed123")
            screen.findViewById<EditText>(R.id.input_confirm_password).setText("Renewed123")
            screen.findViewById<View>(R.id.do_reset).performClick()
            return screen
        }
        val first = reset()
        waitUntil { shadowOf(first).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        assertTrue(Prefs.getBoolean(NorviLinStorePrefsKeys.IS_AUTH, false))
        waitUntil { Backend.said("PASSWORD RESET $ANA") }

        Prefs.clear()
        val again = reset()
        waitUntil { again.shows(string(R.string.change_password_failed)) }
        assertFalse(Prefs.getBoolean(NorviLinStorePrefsKeys.IS_AUTH, false))
    }
}
