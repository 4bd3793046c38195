/*
 * Builds the Retrofit client and the NorviLinStoreAPI service that Dagger injects, for example
 * into NetworkPresenter. provideRetrofitInterface sets up an OkHttp client with 30-minute
 * timeouts, a header interceptor and a body logger. It then adds Moshi conversion and an RxJava2
 * adapter that subscribes calls on the io scheduler. norviLinStoreAPI receives that Retrofit as
 * its dependency and creates the interface implementation from it.
 */
package norvilin.zalrolia.com.xsalesstore.di.module

import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import com.pixplicity.easyprefs.library.Prefs

import dagger.Module
import dagger.Provides
import dagger.Reusable

import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.platform.Platform

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

import com.zalrolia.xsalesstore.BuildConfig

import norvilin.zalrolia.com.xsalesstore.NorviLinStorePrefsKeys
import norvilin.zalrolia.com.xsalesstore.network.NorviLinStoreAPI

@Module
object NetworkModule {
    /**
     * provideRetrofitInterface - Propiedad Retrofit para consumir los servicios de la API.
     * @return Retrofit
     */
    @Provides
    @Reusable
    @JvmStatic
    internal fun provideRetrofitInterface(): Retrofit {
        // Retrofit's baseUrl throws if this value is not a valid HTTP URL, so a bad build setting
        // fails when the client is first provided.
        val url = BuildConfig.storeAPI

        // Application interceptors run in the order they are added, so the logger sees each
        // request after api_key has been attached.
        return Retrofit.Builder()
            .baseUrl(url)
            .client(OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.MINUTES)
                .connectTimeout(30, TimeUnit.MINUTES)
                .callTimeout(30, TimeUnit.MINUTES)
                .writeTimeout(30, TimeUnit.MINUTES)
                .addInterceptor { chain ->
                    val request = chain.request()
                    val newRequest: Request.Builder = request.newBuilder()
                    // The key is read from Prefs on every request, so a key saved after sign-in
                    // applies to later calls without rebuilding the client.
                    newRequest.addHeader("api_key", Prefs.getString(NorviLinStorePrefsKeys.API_KEY, ""))
                    // OkHttp requests are immutable, so the rebuilt copy is sent on instead of the
                    // original.
                    chain.proceed(newRequest.build())
                }
                .addInterceptor(LoggingInterceptor.Builder()
                    .setLevel(Level.BODY)
                    .log(Platform.INFO)
                    .tag("APILog")
                    .build())
                .build()
            )
            .addConverterFactory(MoshiConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
    }

    /**
     * norviLinStoreAPI - Propiedad que permite consumir los servicios de la API mediante la interfaz.
     * @param retrofit Retrofit - Instancia usada para crear la interfaz.
     * @return NorviLinStoreAPI - Propiedad para consumir los servicios de la API.
     */
    @Provides
    @Reusable
    @JvmStatic
    internal fun norviLinStoreAPI(retrofit: Retrofit): NorviLinStoreAPI = retrofit.create(NorviLinStoreAPI::class.java)

}
