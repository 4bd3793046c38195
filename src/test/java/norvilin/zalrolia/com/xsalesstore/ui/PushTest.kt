package norvilin.zalrolia.com.xsalesstore.ui

import android.app.NotificationManager
import android.os.Bundle

import com.google.firebase.messaging.RemoteMessage

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import norvilin.zalrolia.com.xsalesstore.ANA
import norvilin.zalrolia.com.xsalesstore.Backend
import norvilin.zalrolia.com.xsalesstore.firebase.NorviLinStoreFirebaseMessagingService
import norvilin.zalrolia.com.xsalesstore.signIn
import norvilin.zalrolia.com.xsalesstore.waitUntil

@RunWith(RobolectricTestRunner::class)
class PushTest {

    @Before fun start() = Backend.start()
    @After fun stop() = Backend.stop()

    @Test fun aMessageIsShownAndTokensReachTheStoreWhenSignedIn() {
        val service = Robolectric.buildService(NorviLinStoreFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("gcm.notification.body", "Sales Notes 1.3 is out") }))
        val shown = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Sales Notes 1.3 is out", shown.extras.getCharSequence("android.text").toString())

        service.onNewToken("token-before-sign-in")
        signIn()
        service.onNewToken("token-after-sign-in")
        waitUntil { Backend.said("PUSH TOKEN $ANA: token-after-sign-in") }

        launchMain()
        waitUntil { Backend.output.count { it.startsWith("PUSH TOKEN $ANA") } == 2 }
        assertEquals(false, Backend.said("token-before-sign-in"))
    }
}
