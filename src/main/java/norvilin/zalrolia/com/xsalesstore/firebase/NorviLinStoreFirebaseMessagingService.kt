package norvilin.zalrolia.com.xsalesstore.firebase

import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pixplicity.easyprefs.library.Prefs

import norvilin.zalrolia.com.xsalesstore.NorviLinStorePrefsKeys
import norvilin.zalrolia.com.xsalesstore.shared.notify
import norvilin.zalrolia.com.xsalesstore.ui.main.MainPresenter

class NorviLinStoreFirebaseMessagingService : FirebaseMessagingService() {

    var presenter: MainPresenter = MainPresenter()

    /**
     * Overrides FirebaseMessagingService.onMessageReceived(RemoteMessage) method.
     *
     * It shows the notification body as soon as an incoming message has been received.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("Firebase", "onMessageReceived")

        Log.d(TAG, "Message data payload: " + remoteMessage.data)

        remoteMessage.notification?.let {
            it.body?.let { body -> notify(body) }
        }
    }

    /**
     * Overrides FirebaseMessagingService.onNewToken(String) method.
     *
     * It logs the newly generated token and sends it to the server if the user is signed in.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "Refreshed token: $token")
        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // FCM registration token to your app server.

        if(Prefs.getBoolean(NorviLinStorePrefsKeys.IS_AUTH, false)) presenter.sendToken(token)
    }

    companion object {
        private val TAG = "ContentValues"
    }

}
