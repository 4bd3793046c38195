/*
 * UI tests for an app's detail screen against a fresh server. details() signs in, taps a row in
 * the main list and builds the detail activity from the intent that tap started. The tests check
 * the info tiles, the text section and website links, opening an installed app with and without a
 * launcher, and the uninstall request. Labels are compared with each block's texts in layout
 * order.
 */
package norvilin.zalrolia.com.xsalesstore.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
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
import norvilin.zalrolia.com.xsalesstore.signIn
import norvilin.zalrolia.com.xsalesstore.started
import norvilin.zalrolia.com.xsalesstore.string
import norvilin.zalrolia.com.xsalesstore.texts
import norvilin.zalrolia.com.xsalesstore.ui.detail_app.DetailAppActivity
import norvilin.zalrolia.com.xsalesstore.ui.detail_app_section.DetailAppSectionActivity

@RunWith(RobolectricTestRunner::class)
class DetailTest {

    /**
     * Each test starts its own server. The sign-in happens inside details(), not here.
     */
    @Before fun start() = Backend.start()
    @After fun stop() = Backend.stop()

    /** Opens the details of a row of the app list, as a tap on the row does. */
    private fun details(name: String): DetailAppActivity {
        signIn()
        val main = launchMain()
        main.row(name).findViewById<View>(R.id.wrapper).performClick()
        return Robolectric.buildActivity(DetailAppActivity::class.java, started(DetailAppActivity::class.java)).setup().get()
    }

    /**
     * Texts of the shown views under one block, for example the tile's label followed by its
     * value.
     */
    private fun DetailAppActivity.block(id: Int) = findViewById<View>(id).texts()

    @Test fun theDetailsShowTheAppAndOpenItsTextsAndWebsite() {
        val detail = details("Sales Notes")
        val texts = detail.window.decorView.texts()
        // containsAll ignores order and where on screen the texts are.
        assertTrue(texts.containsAll(listOf("Sales Notes", "Zalrolia", "INSTALL")))
        assertEquals(listOf("Version", "12"), detail.block(R.id.version))
        assertEquals(listOf("Size", "12.5 MB"), detail.block(R.id.size))
        assertEquals(listOf("Released", "15 March 2024"), detail.block(R.id.release_date))
        assertEquals(listOf("Developer", "Zalrolia"), detail.block(R.id.tile_company))
        assertEquals(listOf("Compatibility", "24"), detail.block(R.id.tile_compatibility))
        assertEquals(listOf("Language", "English"), detail.block(R.id.tile_language))
        // Only the heading is checked, not the text below it.
        assertEquals("What's new", detail.block(R.id.short_description).first())

        // The block opens a separate section screen, which is built from its intent to check the
        // full text.
        detail.findViewById<View>(R.id.short_about_version).performClick()
        val section = started(DetailAppSectionActivity::class.java)
        val full = Robolectric.buildActivity(DetailAppSectionActivity::class.java, section).setup().get()
        assertTrue(full.window.decorView.texts().contains(
            "Take notes during customer visits and sync them with your sales team."))

        detail.findViewById<View>(R.id.tile_website).performClick()
        // The website opens through an implicit ACTION_VIEW intent, so it is matched by action
        // rather than by component.
        val site = started { it.action == Intent.ACTION_VIEW }
        assertEquals("https://zalrolia.example/salesnotes", site.dataString)
    }

    @Test fun anInstalledAppOpensOrSaysItCannotBeOpened() {
        installOnDevice("com.zalrolia.salesnotes", "12")
        val detail = details("Sales Notes")
        assertEquals(listOf("OPEN"), detail.block(R.id.do_open))
        detail.findViewById<View>(R.id.do_open).performClick()
        // With no launch intent resolving for the package, the open tap shows a dialog with the
        // error text followed by the package name.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.window!!.decorView.texts().contains(string(R.string.error_opening_package) + "com.zalrolia.salesnotes"))

        // Registers a launcher activity for the package. The second tap then resolves it and
        // starts an activity in that package.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zalrolia.salesnotes")
        shadowOf(detail.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.zalrolia.salesnotes"; name = "com.zalrolia.salesnotes.Main" }
        })
        detail.findViewById<View>(R.id.do_open).performClick()
        started { it.component?.packageName == "com.zalrolia.salesnotes" }
    }

    @Test fun uninstallAsksTheSystemToDeleteThePackage() {
        installOnDevice("com.zalrolia.routeplanner", "6")
        val detail = details("Route Planner")
        // With the package at version 6, the main button offers UPDATE and the second button
        // offers UNINSTALL.
        assertEquals(listOf("UPDATE"), detail.block(R.id.do_open))
        assertEquals(listOf("UNINSTALL"), detail.block(R.id.do_action_app))
        detail.findViewById<View>(R.id.do_action_app).performClick()
        // Uninstall hands off to the system with ACTION_DELETE and a package: URI. The detail
        // screen stays open.
        val delete = started { it.action == Intent.ACTION_DELETE }
        assertEquals("package:com.zalrolia.routeplanner", delete.dataString)
        assertFalse(detail.isFinishing)
    }
}
