/*
 * At startup, the application saves its application context in a companion field, installs
 * MultiDex, then sets up the Prefs library in private mode with the default shared preferences.
 */
package norvilin.zalrolia.com.xsalesstore

import android.content.Context

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.pixplicity.easyprefs.library.Prefs

class NorviLinStoreApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        INSTANCE = applicationContext
        MultiDex.install(this)
        Prefs.Builder()
            .setContext(this)
            .setMode(Context.MODE_PRIVATE)
            .setPrefsName(packageName)
            .setUseDefaultSharedPreference(true)
            .build()
    }

    companion object {
        /**
         * Null until onCreate runs, so code reading it before then gets null.
         */
        var INSTANCE: Context? = null
    }
}
