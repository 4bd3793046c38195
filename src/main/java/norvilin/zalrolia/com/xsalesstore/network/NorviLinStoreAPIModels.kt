/*
 * Holds the Moshi-mapped models for the store API. StandardResponse is a shared envelope carrying
 * an error flag, a code and a message, and the sign-in and app-list responses extend it with a
 * Result payload. A sign-in result copies its token and user details into Prefs. App is Parcelable
 * through PaperParcel so it can move between Android components, and it formats its release date
 * for display.
 */
package norvilin.zalrolia.com.xsalesstore.network

import android.os.Parcelable
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.moshi.Json
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import paperparcel.PaperParcel
import paperparcel.PaperParcelable
import norvilin.zalrolia.com.xsalesstore.NorviLinStorePrefsKeys

class NorviLinStoreAPIModels {

    open class StandardResponse(
            val Name: String,
            @field:Json(name = "IsError") val isError: Boolean,
            @field:Json(name = "ErrorCode") val errorCode: Int,
            @field:Json(name = "Message") val message: String) {

        // Runs the callback only for successful responses; returns "" when it ran, null otherwise
        fun itsOK(function: () -> Unit): Any? = if (!isError) {
            function()
            ""
        } else null

        /**
         * Subclasses call this no-arg constructor, so a response starts with isError true and
         * errorCode -1 until parsed JSON fills those fields.
         */
        constructor() : this("", true, -1, "")
    }

    data class SignIn(@field:Json(name = "Result") val result: SignInResult?) : StandardResponse()
    data class SignInResult(
            val UsrID: Int,
            val CliID: Int,
            val ClientName: String,
            val StsCode: Int,
            val StsDescriptionCode: String,
            val UsrEmail: String,
            val UsrFirstName: String,
            val UsrLastName: String,
            val UsrToken: String,
            val UsrCreateOn: String,
            val UsrAppsAssigned: Int,
            val UsrAppsInstalled: Int,
            val UsrMustChangePassword: Boolean,
            val exists: Boolean) {
        /**
         * Saves the token as the API key and sets IS_AUTH to true, alongside the client name, user
         * details and the must-change-password flag, so later code can read the session from
         * Prefs.
         */
        fun initPrefsUser() {
            Prefs.putString(NorviLinStorePrefsKeys.API_KEY, UsrToken)
            Prefs.putBoolean(NorviLinStorePrefsKeys.IS_AUTH, true)
            Prefs.putString(NorviLinStorePrefsKeys.CLIENT_NAME, ClientName)
            Prefs.putString(NorviLinStorePrefsKeys.USER_EMAIL, UsrEmail)
            Prefs.putString(NorviLinStorePrefsKeys.USER_FIRST_NAME, UsrFirstName)
            Prefs.putString(NorviLinStorePrefsKeys.USER_LAST_NAME, UsrLastName)
            Prefs.putBoolean(NorviLinStorePrefsKeys.SHOULD_PASSWORD_CHANGE, UsrMustChangePassword)
        }
    }

    data class LogMessage(val message: String, val type: String)

    data class Apps(
            @field:Json(name = "Result") val result: List<App>
    ) : StandardResponse()

    @PaperParcel
    data class App(
            val AppID: Int,
            @field:Json(name = "AppName") val appName: String?,
            @field:Json(name = "AppIcon") val appIcon: String?,
            @field:Json(name = "AppDescription") val appDescription: String?,
            @field:Json(name = "AppManufacturer") val appManufacturer: String?,
            @field:Json(name = "AppPackageName") val appPackageName: String?,
            @field:Json(name = "AppManufacturerUrl") val appManufacturerUrl: String?,
            @field:Json(name = "AppVersionCode") val appVersionCode: String?,
            val AppVersionNumber: String?,
            @field:Json(name = "AppVersionSize") val appVersionSize: String?,
            val AppReleaseDate: String?,
            @field:Json(name = "AppVersionDescription") val appVersionDescription: String?,
            @field:Json(name = "AppVersionPath") val appVersionPath: String?,
            @field:Json(name = "AppMinSdkVersion") val appMinSdkVersion: String?,
            @field:Json(name = "AppLanguage") val appLanguage: String?,
            val AppInstalled: Boolean,
            val AppVersionNew: Boolean
    ) : PaperParcelable {
        /**
         * Parses the string as a GMT timestamp but reads the fields through a Calendar in the
         * default time zone. On a GMT device, "2020-03-05T10:00:00" gives "5 March 2020" with
         * English month names. A null date throws at the !! operator.
         */
        fun getReleaseDate(): String {
            val c = Calendar.getInstance()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")

            c.time = simpleDateFormat.parse(AppReleaseDate!!)!!
            return "${c.get(Calendar.DAY_OF_MONTH)} ${getMonthForInt(c.get(Calendar.MONTH))} ${c.get(Calendar.YEAR)}"
        }

        /**
         * Calendar.MONTH is zero-based, so 2 maps to the third name, which is March in an English
         * locale. Any value outside 0 to 11 returns "wrong". Names follow the default locale's
         * DateFormatSymbols.
         */
        private fun getMonthForInt(num: Int): String {
            var month = "wrong"
            val dfs = DateFormatSymbols()
            val months = dfs.months
            if (num >= 0 && num <= 11) {
                month = months[num]
            }
            return month
        }
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<App> = PaperParcelNorviLinStoreAPIModels_App.CREATOR
        }
    }

}
