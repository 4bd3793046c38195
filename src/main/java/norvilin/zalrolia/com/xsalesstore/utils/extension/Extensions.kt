/*
 * Small helpers for inflating layouts, reading a saved registration token from private shared
 * preferences, and sending log lines, custom keys and error events to Firebase Crashlytics and
 * Analytics.
 */
package norvilin.zalrolia.com.xsalesstore.utils.extension

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

fun ViewGroup.inflate(layoutRes: Int): View {
    // Passing false uses the parent for layout params but does not attach the view; the caller
    // must add it.
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}
fun getRegistrationToken(context: Context): String? {
    val sharedPreferences = context.getSharedPreferences("RegistrationToken",
        Context.MODE_PRIVATE)
    // Returns null when the key was never stored.
    if (sharedPreferences.contains("device_registration")) {
        return sharedPreferences.getString("device_registration", null)
    }
    return null
}

fun setLogMessage(message: String) {
    FirebaseCrashlytics.getInstance().log(message)
}

fun logFirebaseErrorEvent(username: String, message: String, context: Context) {
    try {
        val bundle: Bundle = Bundle()
        val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        bundle.putString("username", username)
        bundle.putString("error_message", message)
        // Logs an "error_log" event carrying the username and error_message parameters.
        firebaseAnalytics.logEvent("error_log", bundle)
    } catch (e: Exception) {
        // A failure while logging is recorded as a non-fatal Crashlytics exception instead of
        // being thrown to the caller.
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}

fun setFirebaseKey(key: String, value: String) {
    FirebaseCrashlytics.getInstance().setCustomKey(key, value)
}
