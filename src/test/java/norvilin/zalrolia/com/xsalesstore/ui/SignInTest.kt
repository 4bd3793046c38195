package norvilin.zalrolia.com.xsalesstore.ui

import android.content.Intent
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
import norvilin.zalrolia.com.xsalesstore.ui.sign_in.SignInActivity
import norvilin.zalrolia.com.xsalesstore.ui.splash.SplashActivity
import norvilin.zalrolia.com.xsalesstore.waitUntil

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Before fun start() = Backend.start()
    @After fun stop() = Backend.stop()

    private fun signInWith(email: String, password: String): SignInActivity {
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.input_email).setText(email)
        activity.findViewById<EditText>(R.id.input_password).setText(password)
        activity.findViewById<View>(R.id.do_sign_in).performClick()
        return activity
    }

    @Test fun signInStoresTheUserAndRoutesThroughSplash() {
        val activity = signInWith(ANA, "Secret123")
        waitUntil { activity.isFinishing }

        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(Prefs.getBoolean(NorviLinStorePrefsKeys.IS_AUTH, false))
        assertEquals("Ana", Prefs.getString(NorviLinStorePrefsKeys.USER_FIRST_NAME, ""))
        // SHA-256 of "Secret123", as the backend stores it
        assertEquals("2ed06766795d58a4f22d511a672f20a6b096d3fe5b56af3a744678a9a356fd82",
            Prefs.getString(NorviLinStorePrefsKeys.PASSWORD_HASHED, ""))
        waitUntil { Backend.said("LOGIN $ANA") }
    }

    @Test fun anEmptyOrMalformedEmailIsRefusedAndNothingSent() {
        for ((email, message) in listOf("" to R.string.validator_email_empty, "ana@" to R.string.validator_email_invalid)) {
            val activity = signInWith(email, "Secret123")
            waitUntil { true }
            assertTrue(activity.findViewById<View>(R.id.error_block).isShown)
            assertTrue(activity.shows(string(message)))
            assertFalse(activity.shows(string(R.string.sign_in_progress)))
        }
        assertFalse(Backend.said("LOGIN"))
    }

    @Test fun wrongCredentialsAndNetworkFailureShowTheirMessages() {
        val wrong = signInWith(ANA, "Wrong1234")
        waitUntil { wrong.shows(string(R.string.sign_in_invalid_credentials)) }
        assertFalse(Prefs.getBoolean(NorviLinStorePrefsKeys.IS_AUTH, false))

        Backend.stop()
        val offline = signInWith(ANA, "Secret123")
        waitUntil { offline.shows(string(R.string.snack_message_network_error)) }
        assertFalse(offline.isFinishing)
    }

    @Test fun openedAfterAnExpiredSessionItSaysSo() {
        val intent = Intent(Intent.ACTION_MAIN).putExtra("ERROR_CODE", 401)
        val activity = Robolectric.buildActivity(SignInActivity::class.java, intent).setup().get()
        assertTrue(activity.shows(string(R.string.session_expired)))
    }
}
