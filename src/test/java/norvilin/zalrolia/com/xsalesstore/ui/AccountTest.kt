/*
 * UI tests for the account screens, each against a fresh server with a signed-in user. They cover
 * navigation from settings, the profile and sign-off, password-change validation and results, and
 * the version on the about screen. Screens opened by a tap are rebuilt from the intent the tap
 * started, so they get the same extras.
 */
package norvilin.zalrolia.com.xsalesstore.ui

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
import norvilin.zalrolia.com.xsalesstore.signIn
import norvilin.zalrolia.com.xsalesstore.started
import norvilin.zalrolia.com.xsalesstore.string
import norvilin.zalrolia.com.xsalesstore.texts
import norvilin.zalrolia.com.xsalesstore.ui.about.AboutActivity
import norvilin.zalrolia.com.xsalesstore.ui.change_password.ChangePasswordActivity
import norvilin.zalrolia.com.xsalesstore.ui.edit_profile.EditProfileActivity
import norvilin.zalrolia.com.xsalesstore.ui.settings.SettingsActivity
import norvilin.zalrolia.com.xsalesstore.ui.sign_in.SignInActivity
import norvilin.zalrolia.com.xsalesstore.waitUntil

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before fun start() {
        // The user is signed in before each test, so every screen opens with stored credentials.
        Backend.start()
        signIn()
    }

    @After fun stop() = Backend.stop()

    @Test fun settingsOpenTheProfileThePasswordAndAbout() {
        val main = launchMain()
        main.findViewById<View>(R.id.to_profile).performClick()
        // Built from the intent that the profile tap started.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, started(SettingsActivity::class.java)).setup().get()
        // Each settings row must start its own screen. started() consumes each intent, so one
        // row's start cannot satisfy the next.
        for ((row, screen) in listOf(R.id.to_edit_profile to EditProfileActivity::class.java,
                R.id.to_change_password to ChangePasswordActivity::class.java, R.id.to_about to AboutActivity::class.java)) {
            settings.findViewById<View>(row).performClick()
            started(screen)
        }
    }

    @Test fun theProfileShowsTheNameAndSignOffKeepsOnlyTheDeviceId() {
        // Set before sign-off so the test can check that the device id survives it.
        Prefs.putString(NorviLinStorePrefsKeys.DEVICE_ID, "device-1")
        val profile = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        assertEquals("Ana Lopez", profile.findViewById<EditText>(R.id.profile_name).text.toString())

        profile.findViewById<View>(R.id.do_sign_off).performClick()
        // Sign-off starts SignInActivity from the profile activity itself.
        assertEquals(SignInActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
        // After sign-off, the device id is kept while the auth flag and API key are cleared.
        assertEquals("device-1", Prefs.getString(NorviLinStorePrefsKeys.DEVICE_ID, ""))
        assertFalse(Prefs.getBoolean(NorviLinStorePrefsKeys.IS_AUTH, false))
        assertEquals("", Prefs.getString(NorviLinStorePrefsKeys.API_KEY, ""))
        assertTrue(profile.isFinishing)
    }

    @Test fun changePasswordChecksTheFieldsAndSaysHowItWent() {
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        val actual = screen.findViewById<EditText>(R.id.input_actual_password)
        val new = screen.findViewById<EditText>(R.id.input_new_password)
        val confirm = screen.findViewById<EditText>(R.id.input_confirm_password)
        val rule = string(R.string.validator_password_rule)

        // Each way a password fails the rule, shown live on the new one
        for (weak in listOf("Ab1", "abcdefgh", "12345678")) {
            new.setText(weak)
            assertEquals(rule, new.error)
        }
        // A password that meets the rule clears the error back to null.
        new.setText("Better123")
        assertEquals(null, new.error)

        fun change(old: String, newPassword: String, again: String) {
            actual.setText(old); new.setText(newPassword); confirm.setText(again)
            screen.findViewById<View>(R.id.do_change_password).performClick()
        }
        // The confirmation differs by one character. The mismatch is shown with no waitUntil, so
        // it is detected before any request.
        change("Secret123", "Better123", "Better124")
        assertTrue(screen.shows(string(R.string.validator_password_mismatch)))

        // A wrong current password is refused by the server. The failure message appears and the
        // new-password field is cleared.
        change("Wrong1234", "Better123", "Better123")
        waitUntil { screen.shows(string(R.string.change_password_failed)) }
        assertEquals("", new.text.toString())

        // The correct password succeeds. The server logs the change and all three fields are
        // emptied.
        change("Secret123", "Better123", "Better123")
        waitUntil { screen.shows(string(R.string.change_password_success)) }
        waitUntil { Backend.said("PASSWORD CHANGED $ANA") }
        assertEquals(listOf("", "", ""), listOf(actual, new, confirm).map { it.text.toString() })
    }

    @Test fun aboutShowsTheVersion() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The expected text is the label, a space and the version, and it must equal a whole shown
        // text.
        assertTrue(about.window.decorView.texts().contains(string(R.string.text_app_version) + " 1.0.19"))
    }
}
