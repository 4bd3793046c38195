package norvilin.zalrolia.com.xsalesstore.package_manager

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.StatFs
import android.os.storage.StorageManager
import android.util.Log

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Operation
import androidx.work.WorkManager

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.File
import java.util.concurrent.TimeUnit

import norvilin.zalrolia.com.xsalesstore.shared.workers.DownloadFileWorker

class PackageManagerHelper(val context: Context) {

    /** Crea un work y lo agrega a la cola de trabajos en Work Manager
     *
     */
    fun enqueuePackageManagerWork(appPackageName: String, versionCode: String, absolutePath: String, filename: String) {

        Log.i("Worker", "Creando tarea para actualizar API con version instalada de $appPackageName : $versionCode")
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // This is a plain enqueue, so repeated calls queue separate requests. Each one waits at
        // least 10 minutes and then runs only while a network connection is available.
        WorkManager.getInstance(context).enqueue(
            OneTimeWorkRequest.Builder(PackageManagerWork::class.java)
                .setInitialDelay(10, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .setInputData(
                    Data.Builder().apply {
                        putString("appPackageName",appPackageName)
                        putString("versionCode",versionCode)
                        putString("absolutePath",absolutePath)
                        putString("filename",filename)
                    }.build()
                ).build()
        )
    }

    /**
     * Returns the available space in MB
     * @return Float
     */
    private fun getAvailableSpace(): Float? {
        var freeSpace: Float? = null
        // Any failure here, including the !! calls in getExternalStorageDir, leaves freeSpace
        // null, which isAvailableSpace treats as enough space.
        try {
            val externalStorageDirectory = getExternalStorageDir()

            if (externalStorageDirectory !== null) {
                val stat = StatFs(File(externalStorageDirectory).path)
                // Available blocks times block size gives bytes, and dividing by 1024 twice gives
                // MB. For example, 1,000,000 blocks of 4096 bytes is 3906.25 MB.
                freeSpace = stat.availableBlocksLong.toFloat() * stat.blockSizeLong.toFloat() / 1024 / 1024

            }
        } catch (e: Exception) {
        }

        return freeSpace
    }

    /**
     * Devuelve el directorio del almacenamiento externo disponible
     * @return String
     */
    private fun getExternalStorageDir(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getPrimaryStorageVolumeForAndroid11AndAbove()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // The reflective lookup returns null on failure, and the !! turns that into an
            // exception caught by getAvailableSpace.
            getPrimaryStorageVolumeBeforeAndroid11()!!
        } else {
            // getPrimaryStorageVolume needs API 24, so older versions measure the app's external
            // cache dir instead. That dir is null when external storage is unavailable, and the !!
            // then throws.
            context.externalCacheDir!!.absolutePath
        }
    }

    /**
     * Devuelve el directorio de almacenamiento externo principal para Android 11 o superior.
     * @return String
     */
    private fun getPrimaryStorageVolumeForAndroid11AndAbove(): String {
        val storageManager: StorageManager =
            context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        // getDirectory exists from Android 11 and returns null for an unmounted volume, and the !!
        // then throws.
        return storageManager.primaryStorageVolume.directory!!.path
    }

    /**
     * Devuelve el directorio de almacenamiento externo principal antes de Android 11.
     * @return String
     */
    private fun getPrimaryStorageVolumeBeforeAndroid11(): String? {
        val storageManager: StorageManager =
            context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val primaryStorageVolume = storageManager.primaryStorageVolume

        var path: String? = null

        try {
            // StorageVolume.getPath() is hidden before Android 11, so it is called through reflection
            val storageVolumeClazz = Class.forName("android.os.storage.StorageVolume")
            val getPath = storageVolumeClazz.getMethod("getPath")
            val result = getPath.invoke(primaryStorageVolume)
            path = result?.toString()
        } catch (e: Exception) {
        }

        return path
    }

    /**
     * It returns true if there is enough available space.
     * @param appSize Float - Require space
     * @return Boolean
     */
    fun isAvailableSpace(appSize: Float): Boolean {
        val freeSpace = getAvailableSpace()

        // A null result means free space could not be measured, and the install is then allowed.
        // Otherwise more than twice the app size must be free, in MB. For example, a 50 MB app
        // needs over 100 MB.
        return freeSpace == null || freeSpace > appSize * 2
    }

    /**
     * It initializes the DownloadFileWorker by putting the arguments needed in Work Manager
     * @param url String - The URL where download the file.
     * @param application_name String - The application name.
     * @param filename String - The only filename.
     * @param package_name String - The Android Manifest package name.
     * @param version_code String - The Android Manifest latest version code.
     * @return Operation
     */
    fun install(
        url: String,
        application_name: String,
        filename: String,
        package_name: String,
        version_code: String
    ): Operation {

        val uniqueWorkName = "DownloadFileWorker"
        val installRequest = OneTimeWorkRequestBuilder<DownloadFileWorker>()
        installRequest.addTag(uniqueWorkName)
        installRequest.setInputData(
            Data.Builder().apply {
                putString(DownloadFileWorker.ACTION, DownloadFileWorker.ACTION_INSTALL_PACKAGE)

                putString(DownloadFileWorker.URL, url)
                putString(DownloadFileWorker.FILENAME, filename)
                putString(DownloadFileWorker.APPLICATION_NAME, application_name)
                putString(DownloadFileWorker.PACKAGE_NAME, package_name)
                putString(DownloadFileWorker.VERSION_CODE, version_code)
            }.build()
        )

        // APPEND chains each request after the work already queued under this name, so downloads
        // run one at a time in order. If an earlier request fails or is cancelled, the appended
        // ones end the same way.
        return WorkManager.getInstance(context).beginUniqueWork(
            uniqueWorkName, ExistingWorkPolicy.APPEND, installRequest.build()
        ).enqueue()
    }

    /**
     * Call the uninstall package intent.
     * @param packageName String - The Android Manifest package name.
     */
    fun uninstall(packageName: String) {
        try {
            val intent = Intent(Intent.ACTION_DELETE).apply {
                data = Uri.parse("package:${packageName}")
                // NEW_TASK is required to start an activity from a context that is not an
                // Activity. Failures are recorded and not rethrown.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * It returns the launch Intent of the application if it's found in user device or
     * null if it's is not found.
     * @param packageName String -The Android Manifest package name.
     * @return Intent
     */
    fun open(packageName: String?): Intent? {
        return try {
            // Null is also returned when the package has no launcher activity.
            if (packageName != null) context.packageManager.getLaunchIntentForPackage(packageName) else kotlin.run {
                FirebaseCrashlytics.getInstance().log("Package name is null in getLaunchIntentForPackage(package_name)")
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * It checks if the application is installed
     * @param packageName String - The Android Manifest package name.
     * @return Boolean
     */
    fun isInstalled(packageName: String?): Boolean {
        return try {
            if (packageName != null) {
                // The PackageInfoFlags overload exists from API 33. Flags of 0 request only basic
                // package info.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
                } else {
                    context.packageManager.getPackageInfo(packageName, 0)
                }
                true
            } else {
                FirebaseCrashlytics.getInstance().log("Package name is null in getPackageInfo(package_name, 0)")
                false
            }
        } catch (e: PackageManager.NameNotFoundException) {
            false
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            false
        }
    }

    /**
     * Checks if the application is outdated.
     * @param packageName String -The Android Manifest package name.
     * @param version String - The Android Manifest latest version name.
     * @return Boolean
     */
    fun isOutdated(packageName: String?, version: String?): Boolean {
        return try {
            if (packageName != null && version != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0)).versionName
                } else {
                    context.packageManager.getPackageInfo(packageName, 0).versionName
                } != version
            } else {
                FirebaseCrashlytics.getInstance().log("Package name or Version is null in getPackageInfo(packageName,0).versionName")
                false
            }
        } catch (e: Exception) {
            false
        }
    }
}
