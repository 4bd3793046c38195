/*
 * Turns actions on the app detail screen into package installs, launches and uninstalls, plus web,
 * dialog and toast feedback, all through the held Activity. Each action builds a fresh
 * PackageManagerHelper, so no state is shared between calls. The View interface declares nothing,
 * so results reach the user through the activity rather than the view.
 */
package norvilin.zalrolia.com.xsalesstore.ui.detail_app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast

import com.zalrolia.xsalesstore.R

import norvilin.zalrolia.com.xsalesstore.base.BasePresenter
import norvilin.zalrolia.com.xsalesstore.network.NorviLinStoreAPIModels.App
import norvilin.zalrolia.com.xsalesstore.package_manager.PackageManagerHelper
import norvilin.zalrolia.com.xsalesstore.utils.extension.showMaterialDialog

class DetailAppPresenter(
    private val activity: Activity,
    private val view: View
) : BasePresenter() {

    interface View {}

    /**
     * A null app is only logged; null fields go to the helper as empty strings, with the package
     * name filling two arguments.
     */
    fun installApp(app: App?) {
        if (app != null) {
            val helper = PackageManagerHelper(activity)
            helper.install(
                    app.appVersionPath ?: "",
                    app.appName ?: "",
                    app.appPackageName ?: "",
                    app.appPackageName ?: "",
                    app.appVersionCode ?: ""
            )
        }
        else Log.e("NorviLin Store", "No app value presented")
    }

    fun openApp(app: App?) {
        val helper = PackageManagerHelper(activity)
        // A null app throws here; a null intent from open shows an error dialog ending in the
        // package name.
        val intent = helper.open(app!!.appPackageName ?: "")

        if (intent != null) {
            activity.startActivity(intent)
        }
        else {
            activity.showMaterialDialog("${activity.resources.getString(R.string.error_opening_package)}${app.appPackageName ?: ""}")
        }
    }

    fun uninstallApp(app: App?) {

        Log.d("PTM", app!!.appPackageName ?: "")
        PackageManagerHelper(activity).uninstall(app.appPackageName ?: "")
    }

    fun goToWebsite(app: App) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.appManufacturerUrl)))
    }

    fun goToPrivacyPolice(app: App?) {
        Toast.makeText(activity.applicationContext, "Oops, we are still working on this", Toast.LENGTH_SHORT).show()
    }

    /**
     * "12MB" becomes 12.0 and is checked for free space; unparseable text allows install, while
     * null throws.
     */
    fun canInstallApp(appVersionSize: String?): Boolean {
        val value = appVersionSize!!.replace("MB", "").toFloatOrNull()
        return if (value != null) PackageManagerHelper(this.activity).isAvailableSpace(value) else true
    }
}
