/*
 * Shows one store app's details, received as the "app" parcelable extra, and drives its install,
 * update, open and uninstall buttons. onCreate fills the text fields once. It also wires taps that
 * either open DetailAppSectionActivity with a full text or pass the website and privacy links to
 * the presenter. buttons() recomputes the button state from a saved preference flag and the
 * installed package state. It runs on create, on every onResume and on every packager status
 * broadcast. The receiver is registered in onResume and unregistered in onPause, so broadcasts
 * only repaint the buttons while the screen is in the foreground.
 */
package norvilin.zalrolia.com.xsalesstore.ui.detail_app

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.pixplicity.easyprefs.library.Prefs
import com.zalrolia.xsalesstore.R

import kotlinx.android.synthetic.main.activity_detail_app.*

import norvilin.zalrolia.com.xsalesstore.network.NorviLinStoreAPIModels.App
import norvilin.zalrolia.com.xsalesstore.package_manager.PackageManagerHelper
import norvilin.zalrolia.com.xsalesstore.shared.broadcasts.PackagerStatusReceiver
import norvilin.zalrolia.com.xsalesstore.ui.detail_app_section.DetailAppSectionActivity
import norvilin.zalrolia.com.xsalesstore.ui.widget.OutlineButton
import norvilin.zalrolia.com.xsalesstore.utils.extension.hide
import norvilin.zalrolia.com.xsalesstore.utils.extension.load
import norvilin.zalrolia.com.xsalesstore.utils.extension.show
import norvilin.zalrolia.com.xsalesstore.utils.extension.showMaterialDialog

class DetailAppActivity : AppCompatActivity(), DetailAppPresenter.View, PackagerStatusReceiver.PackagerStatusListener {
    lateinit var app: App

    private var packagerStatusReceiver: PackagerStatusReceiver? = null

    /**
     * Built during field initialisation, before onCreate runs, with the activity passed as both
     * constructor arguments.
     */
    val presenter = DetailAppPresenter(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_app)

        // Non-null asserted, so starting this screen without an "app" extra throws here; the same
        // key carries the app on to DetailAppSectionActivity.
        this.app = intent.getParcelableExtra("app")!!
        val activity = this

        // Missing model values fall back to empty strings throughout, so the views never receive
        // null.
        app_image.load(app.appIcon ?: "")

        buttons(app)

        app_name.text = app.appName ?: ""
        company.text = app.appManufacturer ?: ""
        version.value = app.appVersionCode ?: ""
        size.value = app.appVersionSize ?: ""
        release_date.value = app.getReleaseDate()

        short_about_version.text = app.appDescription ?: ""
        // Both description views open the same section screen; only the "text" extra differs.
        short_about_version.setOnClickListener {
            val intent = Intent(activity, DetailAppSectionActivity::class.java)
            intent.putExtra("app", app)
            intent.putExtra("text", app.appDescription ?: "")
            activity.startActivity(intent)
        }

        short_description.text = app.appVersionDescription ?: ""
        short_description.setOnClickListener {
            val intent = Intent(activity, DetailAppSectionActivity::class.java)
            intent.putExtra("app", app)
            intent.putExtra("text", app.appVersionDescription ?: "")
            activity.startActivity(intent)
        }

        tile_company.value = app.appManufacturer ?: ""
        tile_compatibility.value = app.appMinSdkVersion ?: ""
        tile_language.value = app.appLanguage ?: ""

        tile_website.setOnClickListener { activity.presenter.goToWebsite(activity.app) }
        tile_privacy_police.setOnClickListener { activity.presenter.goToPrivacyPolice(activity.app) }
    }

    /**
     * The status string is ignored; any broadcast triggers a full re-evaluation of the buttons.
     */
    override fun onPackageStatusChange(status: String?) {
        buttons(app)

    }


    private fun buttons(target: App) {
        // The flag key is package name plus version code, e.g. "com.x" with "12" reads key
        // "com.x12", so a running install of another version does not lock these buttons.
        val prefs = Prefs.getString(app.appPackageName + app.appVersionCode, null)
        Log.d("DownloadFileWorker", "prefs: $prefs")


        // An install of this exact version is already running
        if (prefs != null && prefs == "INSTALLING") {
            // Both listeners are cleared so taps do nothing while the install runs.
            do_open.type = OutlineButton.Type.INSTALLING
            do_open.setOnClickListener(null)
            do_action_app.hide()
            do_action_app.setOnClickListener(null)
        }
        else {

            // Throws if the package name is null. An installed app shows UPDATE or OPEN depending
            // on isOutdated for this version code, plus a visible UNINSTALL button.
            if (PackageManagerHelper(this).isInstalled(target.appPackageName!!)) {
                if (PackageManagerHelper(this).isOutdated(app.appPackageName ?: "", app.appVersionCode ?: "")) {
                    do_open.type = OutlineButton.Type.UPDATE

                    do_open.setOnClickListener(null)
                    do_open.setOnClickListener { view ->
                        presenter.installApp(app)
                        // Set right after requesting the install; it stays until buttons() runs
                        // again from onResume or a status broadcast.
                        do_open.type = OutlineButton.Type.UPDATING
                    }
                }
                else {
                    do_open.type = OutlineButton.Type.OPEN

                    do_open.setOnClickListener { view -> presenter.openApp(app) }
                }

                do_action_app.show()

                do_action_app.type = OutlineButton.Type.UNINSTALL
                do_action_app.setOnClickListener(null)
                do_action_app.setOnClickListener { view -> presenter.uninstallApp(app) }
            }
            else {
                do_open.type = OutlineButton.Type.INSTALL

                do_action_app.hide()

                do_open.setOnClickListener(null)

                // canInstallApp decides from appVersionSize whether to proceed; on refusal only a
                // dialog is shown and the button stays INSTALL.
                do_open.setOnClickListener { view ->
                    if (presenter.canInstallApp(app.appVersionSize)) {
                        presenter.installApp(app)
                        do_open.type = OutlineButton.Type.INSTALLING
                    }
                    else showMaterialDialog(R.string.insufficient_storage)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Refreshes on return to the screen, since broadcasts are not received while paused.
        buttons(app)

        // A new receiver is made on every resume, and onPause unregisters the one stored last, so
        // registration stays paired with the resume and pause cycle.
        packagerStatusReceiver = PackagerStatusReceiver(this)
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(
                        packagerStatusReceiver!!,
                        IntentFilter().apply { addAction(PackagerStatusReceiver.ACTION) }
                )
    }

    override fun onPause() {
        super.onPause()
        packagerStatusReceiver?.also {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(it)
        }
    }
}
