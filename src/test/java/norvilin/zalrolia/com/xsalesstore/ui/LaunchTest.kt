/*
 * Tests of what SplashActivity opens at start-up against a fresh server. With no user it goes to
 * sign-in, and with a user it goes to the main screen. For a user who must change the password, a
 * dialog asks for a new one: accepted, it leads to main, and refused, it stays put with a failure
 * message. next() reads and consumes the splash's next started activity.
 */
package norvilin.zalrolia.com.xsalesstore.ui


import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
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
import org.robolectric.shadows.ShadowDialog

import norvilin.zalrolia.com.xsalesstore.Backend
import norvilin.zalrolia.com.xsalesstore.NorviLinStorePrefsKeys
import norvilin.zalrolia.com.xsalesstore.shows
import norvilin.zalrolia.com.xsalesstore.signIn
import norvilin.zalrolia.com.xsalesstore.string
import norvilin.zalrolia.com.xsalesstore.ui.main.MainActivity
import norvilin.zalrolia.com.xsalesstore.ui.sign_in.SignInActivity
import norvilin.zalrolia.com.xsalesstore.ui.splash.SplashActivity
import norvilin.zalrolia.com.xsalesstore.waitUntil

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Before fun start() = Backend.start()
    @After fun stop() = Backend.stop()

    /**
     * setup() takes the activity through create, start and resume, so the splash's first decision
     * has already been made.
     */
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * null when the splash has started nothing.
     */
    private fun next(activity: SplashActivity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test fun withoutAUserItOpensSignIn() {
        val splash = launch()
        assertEquals(SignInActivity::class.java.name, next(splash))
        assertTrue(splash.isFinishing)
    }

    @Test fun aSignedInUserGoesToTheMainScreen() {
        signIn()
        assertEquals(MainActivity::class.java.name, next(launch()))
    }

    @Test fun aForcedPasswordChangeAsksForANewPasswordThenOpensMain() {
        // This account leads the splash to a dialog instead of a redirect.
        signIn("new@example.com", "Welcome1")
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertFalse(splash.isFinishing)

        // A short entry leaves the confirm button disabled, and a valid one enables it.
        dialog.getInputField().setText("short")
        assertFalse(dialog.getActionButton(WhichButton.POSITIVE).isEnabled)
        dialog.getInputField().setText("NewPass123")
        assertTrue(dialog.getActionButton(WhichButton.POSITIVE).isEnabled)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()

        waitUntil { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, next(splash))
        // The default is true, so this passes only if the flag was explicitly stored as false.
        assertFalse(Prefs.getBoolean(NorviLinStorePrefsKeys.SHOULD_PASSWORD_CHANGE, true))
        waitUntil { Backend.said("PASSWORD CHANGED new@example.com") }
    }

    @Test fun aRefusedPasswordChangeSaysItFailed() {
        signIn("new@example.com", "Welcome1")
        // A stored hash that does not match the password makes the change fail.
        Prefs.putString(NorviLinStorePrefsKeys.PASSWORD_HASHED, "not-the-stored-hash")
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getInputField().setText("NewPass123")
        dialog.getActionButton(WhichButton.POSITIVE).performClick()

        waitUntil { splash.shows(string(R.string.change_password_failed)) }
        // The default is false, so the flag must still be stored as true. No activity was started.
        assertTrue(Prefs.getBoolean(NorviLinStorePrefsKeys.SHOULD_PASSWORD_CHANGE, false))
        assertEquals(null, next(splash))
    }
}
