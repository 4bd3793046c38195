/*
 * A WorkManager worker that reports an app install to the store API. On each run it builds a
 * Retrofit client and reads a package name and version code from its input data. If that package
 * is installed, it sends the report and blocks until the reply arrives. If the package is missing,
 * or any exception is thrown while building or calling, it asks WorkManager to retry. It returns
 * success only after the report call completes without error.
 */
package norvilin.zalrolia.com.xsalesstore.package_manager

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor

import com.pixplicity.easyprefs.library.Prefs

import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

import com.zalrolia.xsalesstore.BuildConfig

import norvilin.zalrolia.com.xsalesstore.NorviLinStorePrefsKeys
import norvilin.zalrolia.com.xsalesstore.network.NorviLinStoreAPI

class PackageManagerWork(val context: Context, workerParams: WorkerParameters)
    : Worker(context, workerParams) {
    override fun doWork(): Result {
        try {
            val retrofit = Retrofit.Builder()
                .baseUrl(BuildConfig.storeAPI)
                .client(
                    OkHttpClient.Builder()
                        .readTimeout(30, TimeUnit.MINUTES)
                        .connectTimeout(30, TimeUnit.MINUTES)
                        .callTimeout(30, TimeUnit.MINUTES)
                        .writeTimeout(30, TimeUnit.MINUTES)
                        .addInterceptor(
                            LoggingInterceptor.Builder()
                                .setLevel(Level.BODY)
                                .log(Platform.INFO)
                                .tag("APILog")
                                .build()
                        )
                        .addInterceptor(
                            Interceptor
                            { chain ->
                                var original = chain.request()
                                // The API key is read from Prefs on every request, not once when
                                // the client is built, so a key saved later still reaches this
                                // call.
                                chain.proceed(
                                    original.newBuilder()
                                        .addHeader("api_key", Prefs.getString(NorviLinStorePrefsKeys.API_KEY, ""))
                                        .build()
                                )
                            }
                        )
                        .build()
                )
                .addConverterFactory(MoshiConverterFactory.create())
                .addCallAdapterFactory(
                    RxJava2CallAdapterFactory.createWithScheduler(
                        Schedulers.io()
                    )
                )

                .build()
            val api = retrofit.create(NorviLinStoreAPI::class.java)
            // Missing input keys become empty strings rather than null, so the install check and
            // the report always get non-null values.
            val appPackageName = inputData.getString("appPackageName").orEmpty()
            val versionCode = inputData.getString("versionCode").orEmpty()
            val helper = PackageManagerHelper(context)
            val installed = helper.isInstalled(appPackageName);
            // A package that is not installed yet leads to a retry, so the worker keeps being
            // rescheduled until the install shows up.
            if (installed)
                // The installed flag is always true here. blockingGet holds the worker thread
                // until the server answers. An error is logged by doOnError and then rethrown by
                // blockingGet into the catch below, which turns it into a retry.
                api.appInstalled(appPackageName, versionCode, installed)
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess {
                        Log.d("Worker", "Resultado: $it")
                    }
                    .doOnError {
                        Log.e("Worker", "Error: $it")
                    }
                    .blockingGet()
            else
                return Result.retry()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("Worker", "${e.toString()}")
            return Result.retry()
        }
        // This is reached only after a successful report, because the not-installed branch has
        // already returned.
        return Result.success();
    }
}
