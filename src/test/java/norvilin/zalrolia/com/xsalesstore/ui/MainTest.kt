package norvilin.zalrolia.com.xsalesstore.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.karumi.dexter.Dexter
import com.karumi.dexter.DexterActivity
import com.pixplicity.easyprefs.library.Prefs
import com.zalrolia.xsalesstore.R

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

import norvilin.zalrolia.com.xsalesstore.Backend
import norvilin.zalrolia.com.xsalesstore.NorviLinStorePrefsKeys
import norvilin.zalrolia.com.xsalesstore.shows
import norvilin.zalrolia.com.xsalesstore.signIn
import norvilin.zalrolia.com.xsalesstore.started
import norvilin.zalrolia.com.xsalesstore.string
import norvilin.zalrolia.com.xsalesstore.texts
import norvilin.zalrolia.com.xsalesstore.ui.main.MainActivity
import norvilin.zalrolia.com.xsalesstore.ui.sign_in.SignInActivity
import norvilin.zalrolia.com.xsalesstore.ui.update_app.UpdateActivity
import norvilin.zalrolia.com.xsalesstore.waitUntil

/** Installs a package on the device as the system would, with the given version name. */
fun installOnDevice(packageName: String, versionName: String) {
    val info = PackageInfo().apply { this.packageName = packageName; this.versionName = versionName }
    shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>().packageManager)
        .installPackage(info)
}

fun MainActivity.rows(): RecyclerView = findViewById(R.id.rv_apps)

fun MainActivity.row(name: String): View {
    waitUntil { rows().isShown && rows().childCount > 0 }
    return (0 until rows().childCount).map { rows().getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.app_name).text == name }
}

fun View.button(): String = findViewById<View>(R.id.do_action_app).texts().first()

fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

@RunWith(RobolectricTestRunner::class)
class MainTest {

    @Before fun start() = Backend.start()
    @After fun stop() = Backend.stop()

    @Test fun theListShowsTheAssignedAppsWithTheirButtons() {
        signIn()
        installOnDevice("com.zalrolia.salesnotes", "12")
        installOnDevice("com.zalrolia.routeplanner", "6")
        Prefs.putString("com.zalrolia.stockcheck31", "INSTALLING")
        val main = launchMain()

        val notes = main.row("Sales Notes")
        assertEquals(listOf("Sales Notes", "Zalrolia", "12", "12.5 MB", "OPEN"), notes.texts())
        assertNull(main.findViewById<View>(R.id.placeholer).animation)
        assertEquals("UPDATE", main.row("Route Planner").button())
        assertFalse(main.row("Route Planner").findViewById<View>(R.id.company).isShown)
        assertEquals("INSTALLING", main.row("Stock Check").button())
        Prefs.remove("com.zalrolia.stockcheck31")
        main.onPackageStatusChange(null)
        waitUntil { main.row("Stock Check").button() == "INSTALL" }
    }

    @Test fun anEmptyListSaysNoAppsAreAssigned() {
        signIn("empty@example.com", "Empty123")
        val main = launchMain()
        waitUntil { main.findViewById<View>(R.id.block_no_apps).isShown }
        assertFalse(main.findViewById<View>(R.id.nested_scroll).isShown)
    }

    @Test fun anExpiredSessionGoesBackToSignIn() {
        signIn()
        Prefs.putString(NorviLinStorePrefsKeys.API_KEY, "expired-token")
        val main = launchMain()
        assertEquals(401, started(SignInActivity::class.java).getIntExtra("ERROR_CODE", 0))
    }

    @Test fun aFailedLoadShowsTheSnackbar() {
        signIn()
        Backend.stop()
        val main = launchMain()
        waitUntil { main.shows(string(R.string.snack_message_get_apps_failed)) }
    }

    @Test fun pullToRefreshReloadsAndPromptsAnUpdateOncePerDay() {
        Backend.start(minVersion = 36)
        signIn()
        val main = launchMain()
        val before = main.rows().also { main.row("Sales Notes") }.adapter
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        val listener = ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresh, "mListener")

        listener.onRefresh()
        started(UpdateActivity::class.java)
        waitUntil { main.rows().adapter !== before }

        val reloaded = main.rows().adapter
        listener.onRefresh()
        waitUntil { main.rows().adapter !== reloaded }
        val settled = System.currentTimeMillis() + 500
        waitUntil { System.currentTimeMillis() > settled }
        assertFalse(generateSequence { shadowOf(main).nextStartedActivity }.any { it.component?.className == UpdateActivity::class.java.name })

        val update = Robolectric.buildActivity(UpdateActivity::class.java).setup().get()
        update.findViewById<View>(R.id.do_update).performClick()
        started { it.action == Intent.ACTION_VIEW && it.dataString!!.startsWith("https://") }
        update.findViewById<View>(R.id.do_skip).performClick()
        assertTrue(update.isFinishing)
    }

    @Test fun itAsksForNotificationsAndForInstallsFromThisApp() {
        signIn()
        // Dexter keeps one request at a time in a static, left open by the screens of earlier tests
        ReflectionHelpers.setStaticField(Dexter::class.java, "instance", null)
        val main = launchMain()
        val unknownSources = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(unknownSources.window!!.decorView.texts().contains(string(R.string.requestTrustUnknownSources)))

        val permission = started(DexterActivity::class.java)
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, permission).setup().get()
        dexter.onRequestPermissionsResult(42, arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        waitUntil { ShadowDialog.getLatestDialog() !== unknownSources }
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.texts()
            .contains(string(R.string.permission_read_phone_state_rationale)))

        unknownSources.getActionButton(WhichButton.POSITIVE).performClick()
        started { it.action == Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES }
    }
}
