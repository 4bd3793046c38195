/*
 * Main screen of the store: it shows the app list that MainPresenter loads and reacts to the
 * presenter's callbacks through the View interface. onCreate asks for notification permission and,
 * on Android O and later, for permission to install packages. It then wires pull-to-refresh and
 * the settings button, loads the apps and sends the Firebase Messaging token. Every Disposable the
 * presenter returns goes into one CompositeDisposable, which is cleared in onDestroy.
 * Package-status broadcasts are received only between onResume and onPause, and each one reloads
 * the list.
 */
package norvilin.zalrolia.com.xsalesstore.ui.main

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.messaging.FirebaseMessaging
import com.pixplicity.easyprefs.library.Prefs
import com.zalrolia.xsalesstore.BuildConfig
import com.zalrolia.xsalesstore.R
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_main.*
import retrofit2.HttpException
import norvilin.zalrolia.com.xsalesstore.network.NorviLinStoreAPIModels
import norvilin.zalrolia.com.xsalesstore.shared.Constants
import norvilin.zalrolia.com.xsalesstore.shared.broadcasts.PackagerStatusReceiver
import norvilin.zalrolia.com.xsalesstore.ui.settings.SettingsActivity
import norvilin.zalrolia.com.xsalesstore.ui.sign_in.SignInActivity
import norvilin.zalrolia.com.xsalesstore.ui.update_app.UpdateActivity
import norvilin.zalrolia.com.xsalesstore.ui.widget.CompactSnackbar
import norvilin.zalrolia.com.xsalesstore.utils.extension.hide
import norvilin.zalrolia.com.xsalesstore.utils.extension.show
import norvilin.zalrolia.com.xsalesstore.utils.extension.showMaterialDialog
import norvilin.zalrolia.com.xsalesstore.utils.extension.logFirebaseErrorEvent
import norvilin.zalrolia.com.xsalesstore.utils.extension.requestPostNotificationPermissions

class MainActivity : AppCompatActivity(),
    MainPresenter.View, PackagerStatusReceiver.PackagerStatusListener {

    /**
     * Built with this activity as its View, so presenter results come back through the on*
     * callbacks below.
     */
    val presenter = MainPresenter(this)
    private var packagerStatusReceiver: PackagerStatusReceiver? = null
    /**
     * Holds the subscriptions from presenter calls; clearing it disposes every one of them at
     * once.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        requestPostNotificationPermissions()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // When this app may not install packages, a dialog offers to open the system page for
            // this package, addressed as "package:" plus the application ID.
            if (!packageManager.canRequestPackageInstalls()) {
                val dialog = MaterialDialog(this).apply {
                    title(R.string.app_name)
                    message(R.string.requestTrustUnknownSources)
                    positiveButton(android.R.string.ok)
                    positiveButton {
                        // Any exception from launching the settings screen is swallowed, so the
                        // dialog just closes.
                        try {
                            val packageURI = Uri.parse("package:${BuildConfig.APPLICATION_ID}")
                            startActivity(Intent(ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI))
                        } catch (_: Exception) {
                        }
                    }
                }
                dialog.show()
            }
        }

        // Only a manual refresh re-checks the minimum version; the first load below fetches apps
        // alone.
        swipe_refresh_layout.setOnRefreshListener {
            this.placeholer.dissmis()
            disposables.add(presenter.getApps())
            disposables.add(presenter.checkMinVersion())
        }
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary)

        to_profile.setOnClickListener {
            startActivityForResult(Intent(this, SettingsActivity::class.java).apply {
            }, Activity.RESULT_OK)
        }

        disposables.add(presenter.getApps())

        // The token arrives asynchronously; a failed task is only logged, and a null or empty
        // token is never sent to the presenter.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("Token", "Fetching FCM registration token failed", task.exception)
                    return@addOnCompleteListener
                }
                val token = task.result
                Log.i("Token", "Token registration received")
                if (!token.isNullOrEmpty()) {
                    disposables.add(presenter.sendToken(token))
                }
            }
    }

    /**
     * The status value is ignored: any change triggers a full reload of the list.
     */
    override fun onPackageStatusChange(status: String?) {
        disposables.add(presenter.getApps())
    }

    /**
     * Adapter position of the last clicked row, set by onClickItemAction. It stays null until the
     * first click and is never reset, so every later resume refreshes that same row.
     */
    private var position: Int? = null

    override fun onResume() {
        super.onResume()
        position?.let {
            rv_apps.adapter?.notifyItemChanged(it)
        }
        // A fresh receiver is registered for PackagerStatusReceiver.ACTION on each resume and
        // unregistered in onPause, so broadcasts are handled only while the screen is in the
        // foreground.
        packagerStatusReceiver = PackagerStatusReceiver(this)
        LocalBroadcastManager.getInstance(this).registerReceiver(packagerStatusReceiver!!, IntentFilter().apply {
            addAction(PackagerStatusReceiver.ACTION)
        })
    }

    override fun onPause() {
        super.onPause()
        packagerStatusReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(packagerStatusReceiver!!)
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /**
     * true means loading is still running and nothing changes; false hides the placeholder and
     * stops the refresh spinner.
     */
    override fun onGetAppProgress(state: Boolean) {
        if(state) return
        this.placeholer.dissmis()
        swipe_refresh_layout.isRefreshing = false
    }

    override fun onGetAppSuccess(result: List<NorviLinStoreAPIModels.App>) {
        rv_apps.show()
        rv_apps.layoutManager = LinearLayoutManager(this)
        rv_apps.isNestedScrollingEnabled = true
        val dividerItemDecoration = DividerItemDecoration(
            rv_apps.context,
            DividerItemDecoration.VERTICAL
        )
        val divider = ContextCompat.getDrawable(rv_apps.context, R.drawable.divider)
        dividerItemDecoration.setDrawable(divider!!)
        // The divider is added only when no decoration exists yet, so repeated successful loads do
        // not stack dividers.
        if (rv_apps.itemDecorationCount == 0) rv_apps.addItemDecoration(dividerItemDecoration)

        // Each success replaces the adapter with one built from the new list.
        rv_apps.adapter = AppsAdapter(result, this)
    }

    /**
     * An empty result swaps the scrolling list for the no-apps block.
     */
    override fun onResultEmpty() {
        block_no_apps.show()
        nested_scroll.hide()
    }

    override fun onGetAppFailed(reason: String) {
        // Falls back to an empty user string when none is stored; the reason is logged before the
        // error snackbar is shown.
        val user = Prefs.getString("user","")
        logFirebaseErrorEvent(user, reason, this)
        CompactSnackbar(this)
            .title(R.string.snack_oops)
            .message(R.string.snack_message_get_apps_failed)
            .type(CompactSnackbar.Type.Error)
            .show()
    }

    override fun onGetAppFailed(ex: HttpException) {
        val user = Prefs.getString("user","")
        val reason = ex.message()
        logFirebaseErrorEvent(user, reason, this)
        // Only the unauthorized code leads to sign-in; CLEAR_TASK with NEW_TASK empties the
        // current task so sign-in becomes its root. Any other HTTP error is only logged.
        if (ex.code() == Constants.USER_UNAUTHORIZED) {
            startActivityForResult(Intent(this, SignInActivity::class.java)
                .apply {
                    putExtra(Constants.ERROR_CODE, Constants.USER_UNAUTHORIZED)
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                }, Activity.RESULT_OK)
        }
    }

    override fun onShowUpdate() {
        startActivityForResult(Intent(this, UpdateActivity::class.java).apply {
        }, Activity.RESULT_OK)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // finishAffinity also finishes the activities below this one in the task, so Back leaves
        // the app.
        finishAffinity()
    }

    // Remembered so the clicked row is refreshed when the activity resumes.
    fun onClickItemAction(adapterPosition: Int) {
        this.position = adapterPosition
    }

    fun onInsufficientStorage() {
        showMaterialDialog(R.string.insufficient_storage)
    }
}
