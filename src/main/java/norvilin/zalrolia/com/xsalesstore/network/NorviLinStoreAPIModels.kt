package norvilin.zalrolia.com.xsalesstore.network

import android.os.Parcelable
import com.pixplicity.easyprefs.library.Prefs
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
            val IsError: Boolean,
            val ErrorCode: Int,
            val Message: String) {

        // Runs the callback only for successful responses; returns "" when it ran, null otherwise
        fun itsOK(function: () -> Unit): Any? = if (!IsError) {
            function()
            ""
        } else null

        constructor() : this("", true, -1, "")
    }

    data class SignIn(val Result: SignInResult?) : StandardResponse()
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
            val Result: List<App>
    ) : StandardResponse()

    @PaperParcel
    data class App(
            val AppID: Int,
            val AppName: String?,
            val AppIcon: String?,
            val AppDescription: String?,
            val AppManufacturer: String?,
            val AppPackageName: String?,
            val AppManufacturerUrl: String?,
            val AppVersionCode: String?,
            val AppVersionNumber: String?,
            val AppVersionSize: String?,
            val AppReleaseDate: String?,
            val AppVersionDescription: String?,
            val AppVersionPath: String?,
            val AppMinSdkVersion: String?,
            val AppLanguage: String?,
            val AppInstalled: Boolean,
            val AppVersionNew: Boolean
    ) : PaperParcelable {
        fun getReleaseDate(): String {
            val c = Calendar.getInstance()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")

            c.time = simpleDateFormat.parse(AppReleaseDate!!)!!
            return "${c.get(Calendar.DAY_OF_MONTH)} ${getMonthForInt(c.get(Calendar.MONTH))} ${c.get(Calendar.YEAR)}"
        }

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
