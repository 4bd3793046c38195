package norvilin.zalrolia.com.xsalesstore.network

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * NorviLinStoreAPI - Interfaz de la API
 */
interface NorviLinStoreAPI {
    /**
     * Realiza el login del usuario y devuelve la api_key.
     */
    @FormUrlEncoded
    @POST("store/auth/login")
    fun signIn(
        @Header("Authorization") auth: String,
        @Field("deviceSerial") deviceSerial: String,
        @Field("deviceBrand") deviceBrand: String,
        @Field("deviceIMEI") deviceIMEI: String,
        @Field("deviceModel") deviceModel: String,
        @Field("deviceRegistration") deviceRegistration: String,
        @Field("deviceSdkVersion") deviceSdkVersion: String
    ): Observable<NorviLinStoreAPIModels.SignIn>

    /**
     * Retorna la lista de las aplicaciones que puede instalar el usuario
     */
    @GET("store/user/apps")
    fun getUserAppsList(): Observable<NorviLinStoreAPIModels.Apps>

    /**
     * Establece la versión instalada por el usuario de x aplicacion
     */
    @FormUrlEncoded
    @POST("store/user/version/installed")
    fun appInstalled(
        @Field("appPackageName") appPackageName: String,
        @Field("versionCode") versionCode: String,
        @Field("versionInstalled") versionInstalled: Boolean
    ): Single<NorviLinStoreAPIModels.StandardResponse>

    /**
     * Cambio de contraseña
     */
    @FormUrlEncoded
    @POST("store/auth/password/change")
    fun changePassword(
        @Field("oldHashedPassword") oldPassword: String,
        @Field("newHashedPassword") newPassword: String,
    ): Observable<NorviLinStoreAPIModels.StandardResponse>

    /**
     * Forgot password
     */
    @FormUrlEncoded
    @POST("store/auth/password/forgot")
    fun forgotPassword(
        @Field("userEmail") email: String,
    ): Observable<NorviLinStoreAPIModels.StandardResponse>

    /**
     * Reset password
     */
    @FormUrlEncoded
    @POST("store/auth/password/reset")
    fun resetPassword(
        @Field("token") token: String,
        @Field("newHashedPassword") newPassword: String,
    ): Observable<NorviLinStoreAPIModels.SignIn>

    /**
     * Sends the user's push token
     */
    @FormUrlEncoded
    @POST("store/user/token")
    fun token(
        @Field("usrToken") token: String,
    ): Single<NorviLinStoreAPIModels.StandardResponse>

    /**
     * get min version
     */
    @GET("store/minversion")
    fun getMinVersion(): Observable<String>
}
