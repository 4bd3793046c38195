/*
 * Install-flow tests that run WorkManager synchronously, so a tap on a row's install button runs
 * DownloadFileWorker to completion inside performClick. The tests check the Prefs mark, the
 * downloaded file, installer sessions, notifications and the queued version report. They also
 * cover a failed download, a report retried while the server is down, and a refusal when storage
 * is too small.
 */
package norvilin.zalrolia.com.xsalesstore.ui

import android.app.NotificationManager
import android.content.Context
import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import android.view.View

import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper

import com.afollestad.materialdialogs.MaterialDialog
import com.pixplicity.easyprefs.library.Prefs
import com.zalrolia.xsalesstore.R

import java.io.File

import javax.net.ssl.HttpsURLConnection

import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.StorageVolumeBuilder

import norvilin.zalrolia.com.xsalesstore.Backend
import norvilin.zalrolia.com.xsalesstore.package_manager.PackageManagerHelper
import norvilin.zalrolia.com.xsalesstore.package_manager.PackageManagerWork
import norvilin.zalrolia.com.xsalesstore.shared.workers.DownloadFileWorker
import norvilin.zalrolia.com.xsalesstore.signIn
import norvilin.zalrolia.com.xsalesstore.string
import norvilin.zalrolia.com.xsalesstore.texts
import norvilin.zalrolia.com.xsalesstore.waitUntil

@RunWith(RobolectricTestRunner::class)
class InstallTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The Prefs key DownloadFileWorker forms from package name plus version code.
     */
    private val mark = "com.zalrolia.salesnotes12"

    @Before fun start() {
        // The host's part: on a device androidx.startup initialises WorkManager
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        Backend.start()
        signIn()
    }

    @After fun stop() = Backend.stop()

    /**
     * WorkManager tags each work request with its worker class name, so this lists that worker's
     * requests.
     */
    private fun works(worker: Class<*>) = WorkManager.getInstance(context).getWorkInfosByTag(worker.name).get()

    /**
     * Each notification as "title: text", which the assertions compare against.
     */
    private fun notifications() = shadowOf(context.getSystemService(NotificationManager::class.java))
        .allNotifications.map { "${it.extras.getCharSequence("android.title")}: ${it.extras.getCharSequence("android.text")}" }

    /**
     * single() fails unless exactly one report is queued. Marking its constraints and initial
     * delay as met makes it run on the synchronous executor.
     */
    private fun runReport() = WorkManagerTestInitHelper.getTestDriver(context)!!.run {
        val report = works(PackageManagerWork::class.java).single()
        setAllConstraintsMet(report.id)
        setInitialDelayMet(report.id)
    }

    @Test fun installDownloadsTheApkHandsItToTheInstallerAndReportsTheVersion() {
        val main = launchMain()
        val row = main.row("Sales Notes")
        // The whole download and commit run inside this click.
        row.findViewById<View>(R.id.do_action_app).performClick()

        assertEquals("INSTALLING", row.button())
        assertEquals("INSTALLING", Prefs.getString(mark, null))
        // The file saved under the package's file name must match the APK the server hands out
        // byte for byte.
        assertArrayEquals(File("stubs/server/apks/salesnotes-1.2.0.apk").readBytes(),
            File(context.filesDir, "com.zalrolia.salesnotes.apk").readBytes())
        assertEquals(1, context.packageManager.packageInstaller.allSessions.size)

        // The installer reports the committed session's success on the main thread
        waitUntil { Prefs.getString(mark, null) == null }
        assertTrue(notifications().contains("Sales Notes: " + string(R.string.install_success)))
        val report = works(PackageManagerWork::class.java).single()
        // The report queued on success waits for its constraints and delay, so it is still
        // ENQUEUED.
        assertEquals(WorkInfo.State.ENQUEUED, report.state)

        installOnDevice("com.zalrolia.salesnotes", "12")
        runReport()
        // The server logs the report it received, with the signed-in email and version.
        waitUntil { Backend.said("INSTALLED ana@example.com: com.zalrolia.salesnotes versionCode=12") }

        // A download over https leaves the hostname check of other connections as it was
        val verifier = HttpsURLConnection.getDefaultHostnameVerifier()
        // The storeAPI URL with https against the plain-HTTP server. Only the default verifier's
        // identity is checked afterwards.
        PackageManagerHelper(context).install(System.getProperty("storeAPI").replace("http:", "https:") + "apks/x.apk",
            "Sales Notes", "com.zalrolia.salesnotes", "com.zalrolia.salesnotes", "12")
        assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier())
    }

    @Test fun aFailedDownloadClearsTheMark() {
        val main = launchMain()
        val row = main.row("Sales Notes")
        // With the server stopped, the download fails during the click.
        Backend.stop()
        row.findViewById<View>(R.id.do_action_app).performClick()

        assertEquals(null, Prefs.getString(mark, null))
        assertEquals(WorkInfo.State.FAILED, works(DownloadFileWorker::class.java).single().state)
        assertTrue(notifications().contains("Sales Notes: " + string(R.string.download_failed)))
        // The download throws before install(), so no installer session is created.
        assertTrue(context.packageManager.packageInstaller.allSessions.isEmpty())

        // A version report that can't reach the store is made again later
        installOnDevice("com.zalrolia.salesnotes", "12")
        // The server is still stopped, so this report cannot reach it.
        PackageManagerHelper(context).enqueuePackageManagerWork("com.zalrolia.salesnotes", "12", "", "")
        runReport()
        val report = works(PackageManagerWork::class.java).single()
        // One attempt was made and the work went back to ENQUEUED, so it will be run again.
        assertEquals(WorkInfo.State.ENQUEUED to 1, report.state to report.runAttemptCount)
    }

    @Test fun withoutRoomForTheAppItSaysStorageIsInsufficient() {
        val storage = File(context.cacheDir, "storage")
        // A mounted primary volume backed by a cache subdirectory, whose file-system stats are set
        // below.
        shadowOf(context.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("primary", storage, "Storage", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).build())
        // Gives that path 100 blocks in total with 1 free and 1 available.
        ShadowStatFs.registerStats(storage, 100, 1, 1)

        val main = launchMain()
        main.row("Sales Notes").findViewById<View>(R.id.do_action_app).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.window!!.decorView.texts().contains(string(R.string.insufficient_storage)))
        // Neither a mark nor a work request exists, so the refusal happens before any download is
        // queued.
        assertFalse(Prefs.contains(mark))
        assertTrue(works(DownloadFileWorker::class.java).isEmpty())
    }
}
