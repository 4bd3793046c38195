/*
 * Receives broadcasts and passes their status extra to the listener given at construction. ACTION
 * and EXTRA_STATUS name the action and the extra key.
 */
package norvilin.zalrolia.com.xsalesstore.shared.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PackagerStatusReceiver : BroadcastReceiver {
    private var packagerStatusListener: PackagerStatusListener? = null

    constructor() : super()

    constructor(packagerStatusListener: PackagerStatusListener) : super() {
        this.packagerStatusListener = packagerStatusListener
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Intents that carry no extras are ignored.
        if (intent.extras != null) {
            // A missing status extra becomes an empty string, so the listener always gets a
            // non-null value.
            val status: String? = intent.extras!!.getString(PackagerStatusReceiver.EXTRA_STATUS) ?: ""
            packagerStatusListener!!.onPackageStatusChange(status?:"")
        }
    }

    interface PackagerStatusListener {
        fun onPackageStatusChange(packageStatus: String?)
    }

    companion object {
        /**
         * These are mutable vars, so any code can change the action or key at runtime.
         */
        var ACTION = "norvilin.store.PACKAGE_UPDATED"
        var EXTRA_STATUS = "status"
    }
}
