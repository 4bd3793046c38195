/*
 * Shows a list of store apps as RecyclerView rows, each with an icon, name, version, size,
 * manufacturer and one action button. The button's state and click action are chosen per row in
 * this order: a saved preference keyed by package name plus version code, then the package manager
 * helper's installed and outdated checks. The four outcomes are installing, update, open and
 * install. Install and update clicks start the helper's install and switch the button to a busy
 * state. Tapping the row body reports its position to the activity and opens the detail screen
 * with the app attached.
 */
package norvilin.zalrolia.com.xsalesstore.ui.main

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pixplicity.easyprefs.library.Prefs
import com.zalrolia.xsalesstore.R

import norvilin.zalrolia.com.xsalesstore.network.NorviLinStoreAPIModels
import norvilin.zalrolia.com.xsalesstore.package_manager.PackageManagerHelper
import norvilin.zalrolia.com.xsalesstore.ui.detail_app.DetailAppActivity
import norvilin.zalrolia.com.xsalesstore.ui.widget.OutlineButton
import norvilin.zalrolia.com.xsalesstore.utils.extension.showMaterialDialog
import norvilin.zalrolia.com.xsalesstore.utils.extension.inflate
import norvilin.zalrolia.com.xsalesstore.utils.extension.load
import norvilin.zalrolia.com.xsalesstore.utils.extension.hide

/**
 * The activity is handed to every bind so that click handlers can reach its callbacks and build
 * package manager helpers.
 */
class AppsAdapter(private val items: List<NorviLinStoreAPIModels.App>, val activity: MainActivity) : RecyclerView.Adapter<AppsAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], activity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            parent.inflate(R.layout.item_main_app)
        )

    override fun getItemCount(): Int = this.items.size

    /**
     * Each bind looks up its views again with findViewById, so nothing is cached between binds.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: NorviLinStoreAPIModels.App, activity: MainActivity) {
            itemView.findViewById<ImageView>(R.id.image).load(item.appIcon ?: "")
            itemView.findViewById<TextView>(R.id.app_name).text = item.appName
            itemView.findViewById<TextView>(R.id.app_version).text = item.appVersionCode
            itemView.findViewById<TextView>(R.id.size).text = item.appVersionSize

            if(!item.appManufacturer.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.company).text = item.appManufacturer
            } else {
                itemView.findViewById<TextView>(R.id.company).hide()
            }

            // The key joins package name and version code, so "com.a" with "12" reads "com.a12".
            // An absent key gives null, so any value other than "INSTALLING" falls through to the
            // package checks.
            val prefs = Prefs.getString(item.appPackageName + item.appVersionCode, null)
            Log.d("DownloadFileWorker", "prefs: $prefs")
            Log.d("DownloadFileWorker", "AppIcon: ${item.appIcon  ?: ""}")

            // While marked as installing, the button gets an empty listener, so taps on it do
            // nothing.
            if(prefs == "INSTALLING") {
                itemView.findViewById<OutlineButton>(R.id.do_action_app).type = OutlineButton.Type.INSTALLING
                itemView.findViewById<OutlineButton>(R.id.do_action_app).setOnClickListener {

                }
            } else {

                val installHelper = PackageManagerHelper(activity)

                // The non-null assertion throws if the package name is null.
                if(installHelper.isInstalled(item.appPackageName!!)) {

                    // Null package name or version code are passed as empty strings.
                    if(PackageManagerHelper(activity).isOutdated(item.appPackageName ?: "", item.appVersionCode ?: "")) {
                        itemView.findViewById<OutlineButton>(R.id.do_action_app).type = OutlineButton.Type.UPDATE
                        itemView.findViewById<OutlineButton>(R.id.do_action_app).setOnClickListener {
                            // Arguments are path, name, package name twice, then version code,
                            // with nulls replaced by empty strings.
                            PackageManagerHelper(activity)
                                .install(
                                    item.appVersionPath ?: "",
                                    item.appName ?: "",
                                    item.appPackageName ?: "",
                                    item.appPackageName ?: "",
                                    item.appVersionCode ?: ""
                                )
                            // The button switches to updating as soon as install returns, not when
                            // the update finishes.
                            itemView.findViewById<OutlineButton>(R.id.do_action_app).type = OutlineButton.Type.UPDATING
                        }
                    } else {
                        itemView.findViewById<OutlineButton>(R.id.do_action_app).type = OutlineButton.Type.OPEN
                        itemView.findViewById<OutlineButton>(R.id.do_action_app).setOnClickListener {
                            // The helper returns an Intent or null. With null, a dialog shows the
                            // error text followed by the package name.
                            val intentOpenPackage = PackageManagerHelper(activity).open(item.appPackageName ?: "")
                            if(intentOpenPackage != null) {
                                activity.startActivity(intentOpenPackage)
                            } else {
                                activity.showMaterialDialog(
                                    itemView.resources.getString(R.string.error_opening_package) + (item.appPackageName ?: "")
                                )
                            }
                        }
                    }
                } else {
                    itemView.findViewById<OutlineButton>(R.id.do_action_app).type = OutlineButton.Type.INSTALL
                    itemView.findViewById<OutlineButton>(R.id.do_action_app).setOnClickListener {
                        // The activity hears of the click before the space check, so it is told
                        // even when the install is then abandoned.
                        activity.onClickItemAction(bindingAdapterPosition)

                        // A size such as "12.5MB" becomes 12.5. Text that does not parse gives
                        // null and skips the space check, while a null size throws.
                        val size = item.appVersionSize!!.replace("MB", "").toFloatOrNull()
                        size?.let {
                            if (!PackageManagerHelper(activity).isAvailableSpace(size)) {
                                activity.onInsufficientStorage()
                                // This returns only from the click lambda, so nothing is installed
                                // and the button stays in the install state.
                                return@setOnClickListener
                            }
                        }

                        PackageManagerHelper(activity)
                            .install(
                                item.appVersionPath ?: "",
                                item.appName ?: "",
                                item.appPackageName ?: "",
                                item.appPackageName ?: "",
                                item.appVersionCode ?: ""
                            )
                        itemView.findViewById<OutlineButton>(R.id.do_action_app).type = OutlineButton.Type.INSTALLING
                    }
                }
            }

            itemView.findViewById<LinearLayout>(R.id.wrapper).setOnClickListener {
                // The position is read at click time, so it matches the row's current place in the
                // adapter.
                activity.onClickItemAction(bindingAdapterPosition)
                it.context.startActivity(
                    Intent(it.context,
                        DetailAppActivity::class.java).apply {
                        // The app travels under the key "app". The null second argument means no
                        // launch options are given.
                        putExtra("app", item)
                    },
                    null
                )
            }

        }
    }
}
