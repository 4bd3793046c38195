/*
 * Downloads an APK over HTTP, hands it to the system package installer, and tracks the install in
 * three places: a Prefs mark, a local broadcast and one notification. doWork() runs download() and
 * then install(). The notification id it creates is reused for every later update. install()
 * returns once the session is committed. The final outcome arrives later on the main thread in the
 * session callback, which clears the mark, posts the result and, on success, queues a version
 * report through PackageManagerHelper.
 */
package norvilin.zalrolia.com.xsalesstore.shared.workers

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pixplicity.easyprefs.library.Prefs
import com.tonyodev.fetch2core.Downloader
import com.zalrolia.xsalesstore.R

import java.io.File
import java.io.IOException

import norvilin.zalrolia.com.xsalesstore.package_manager.PackageManagerHelper
import norvilin.zalrolia.com.xsalesstore.shared.broadcasts.PackagerStatusReceiver
import norvilin.zalrolia.com.xsalesstore.shared.notify

/**
 * Downloads an APK and hands it to the system installer; the keys are those that
 * PackageManagerHelper.install() writes.
 */
class DownloadFileWorker(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    /**
     * Read once when the worker is built, and a missing key becomes an empty string. packageName
     * and versionCode also form the Prefs key that setStatus() writes.
     */
    private val applicationName = inputData.getString(APPLICATION_NAME).orEmpty()
    private val packageName = inputData.getString(PACKAGE_NAME).orEmpty()
    private val versionCode = inputData.getString(VERSION_CODE).orEmpty()

    override fun doWork(): Result {
        // Any other action fails the work at once, with no status change and no notification.
        if (inputData.getString(ACTION) != ACTION_INSTALL_PACKAGE) return Result.failure()

        // The mark is set before the download starts, so screens see INSTALLING for the whole
        // download and install.
        setStatus(INSTALLING)
        // The returned id is passed to every later notify call, so progress, failure and the
        // install result all update this one notification.
        val notificationId = context.notify(applicationName, context.getString(R.string.download_progress), isProgress = true)
        // The APK goes in the app's private files directory under the FILENAME input plus ".apk".
        // A file of that name from an earlier run is overwritten.
        val file = File(context.filesDir, "${inputData.getString(FILENAME)}.apk")
        try {
            download(inputData.getString(URL).orEmpty(), file, notificationId)
            install(file, notificationId)
        } catch (e: Exception) {
            Log.e("DownloadFileWorker", e.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
            setStatus(FAILED)
            context.notify(applicationName, context.getString(R.string.download_failed), id = notificationId)
            return Result.failure()
        }
        // Success here only means the session was committed. Whether the app actually installed is
        // decided later in onFinished.
        return Result.success()
    }

    /**
     * Streams the response body straight into the file. A response that is not successful becomes
     * an IOException for doWork(), and the connection is released in finally whether or not
     * copying succeeded.
     */
    private fun download(url: String, file: File, notificationId: Int) {
        val downloader = HttpsUrlConnectionDownloader(Downloader.FileDownloaderType.SEQUENTIAL)
        val response = downloader.execute(Downloader.ServerRequest(url))
        try {
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var total = 0L
                var shown = 0
                while (true) {
                    val read = response.byteStream.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    total += read
                    // Percent of contentLength. For example, with 1000 bytes expected, 105 bytes
                    // read gives 10. When the length is unknown (zero or less), progress stays 0
                    // and no progress update is posted.
                    val progress = if (response.contentLength > 0) (total * 100 / response.contentLength).toInt() else 0
                    // Notifies only on steps of at least 10 points. After 10 is shown, 19 is
                    // skipped and 20 is posted.
                    if (progress >= shown + 10) {
                        shown = progress
                        context.notify(applicationName, context.getString(R.string.download_progress),
                            isProgress = true, indeterminate = false, progress = progress, id = notificationId)
                    }
                }
            }
        } finally {
            downloader.disconnect(response)
        }
    }

    private fun install(file: File, notificationId: Int) {
        // The session is created for the target package. Its id both ties the status broadcast to
        // this install and filters the session callback.
        val installer = context.packageManager.packageInstaller
        val sessionId = installer.createSession(
            PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
                .apply { setAppPackageName(packageName) }
        )

        // The system asks the user to confirm the install through the status intent
        val statusReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only the request for user confirmation is handled here. Success and failure are
                // picked up by the session callback.
                if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0) == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.let {
                        // FLAG_ACTIVITY_NEW_TASK is needed because the confirmation screen is
                        // started from a receiver context, not an activity.
                        context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                }
            }
        }
        // The receiver is registered and later unregistered on the same application context. It is
        // not exported, so only broadcasts from within the app reach it.
        val appContext = context.applicationContext
        ContextCompat.registerReceiver(appContext, statusReceiver, IntentFilter(ACTION_INSTALL_STATUS),
            ContextCompat.RECEIVER_NOT_EXPORTED)

        // Callbacks run on the main looper. The receiver and this callback stay registered until
        // this session finishes.
        installer.registerSessionCallback(object : PackageInstaller.SessionCallback() {
            override fun onCreated(id: Int) {}
            override fun onBadgingChanged(id: Int) {}
            override fun onActiveChanged(id: Int, active: Boolean) {}
            override fun onProgressChanged(id: Int, progress: Float) {}
            override fun onFinished(id: Int, success: Boolean) {
                // The installer reports every session to this callback, so other ids are ignored.
                if (id != sessionId) return
                installer.unregisterSessionCallback(this)
                appContext.unregisterReceiver(statusReceiver)
                // Any non-INSTALLING status removes the Prefs mark and broadcasts the result.
                setStatus(if (success) INSTALLED else FAILED)
                context.notify(applicationName,
                    context.getString(if (success) R.string.install_success else R.string.install_failed),
                    id = notificationId)
                // Only a successful install queues the version report, passing the APK path and
                // file name.
                if (success) PackageManagerHelper(context)
                    .enqueuePackageManagerWork(packageName, versionCode, file.absolutePath, file.name)
            }
        }, Handler(Looper.getMainLooper()))

        // use closes the session after the commit or after an abandon.
        installer.openSession(sessionId).use { session ->
            try {
                // Copies the whole APK into one session entry, with its length given as the size
                // hint.
                session.openWrite(file.name, 0, file.length()).use { output ->
                    file.inputStream().use { it.copyTo(output) }
                }
                // The request code is the session id, so each session has its own PendingIntent.
                // The intent is mutable so the installer can add its status extras before it
                // broadcasts.
                session.commit(PendingIntent.getBroadcast(context, sessionId,
                    Intent(ACTION_INSTALL_STATUS).setPackage(context.packageName),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE).intentSender)
            } catch (e: Exception) {
                // an abandoned session finishes unsuccessfully, and onFinished releases the receiver and callback
                session.abandon()
                // Rethrown so doWork() records the error and fails the work.
                throw e
            }
        }
    }

    // Marks the running install where the app lists read it, and tells the open screens
    private fun setStatus(status: String) {
        // The key is the package name followed by the version code, so "a.b" at version "12" gives
        // "a.b12".
        if (status == INSTALLING) Prefs.putString(packageName + versionCode, status)
        else Prefs.remove(packageName + versionCode)
        // Sent as a local broadcast, so it only reaches receivers registered in this process.
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent(PackagerStatusReceiver.ACTION).putExtra(PackagerStatusReceiver.EXTRA_STATUS, status))
    }

    companion object {
        /**
         * Input-data keys. ACTION must equal ACTION_INSTALL_PACKAGE for the work to run.
         */
        const val ACTION = "DownloadFileWorker.ACTION"
        const val ACTION_INSTALL_PACKAGE = "DownloadFileWorker.ACTION_INSTALL_PACKAGE"
        const val URL = "DownloadFileWorker.URL"
        const val FILENAME = "DownloadFileWorker.FILENAME"
        const val APPLICATION_NAME = "DownloadFileWorker.APPLICATION_NAME"
        const val PACKAGE_NAME = "DownloadFileWorker.PACKAGE_NAME"
        const val VERSION_CODE = "DownloadFileWorker.VERSION_CODE"

        /**
         * Action of the status broadcast that the commit's PendingIntent sends to the receiver in
         * install().
         */
        private const val ACTION_INSTALL_STATUS = "norvilin.store.INSTALL_STATUS"
        private const val INSTALLING = "INSTALLING"
        private const val INSTALLED = "INSTALLED"
        private const val FAILED = "FAILED"
    }
}
