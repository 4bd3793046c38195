/*
 * Runs the app's start-up path end to end on the JVM. It follows each screen SplashActivity hands
 * off to until no further app activity is started, then reports the last screen's visible texts
 * and an image of it.
 */
package norvilin.zalrolia.com.xsalesstore

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.startup.InitializationProvider

import java.io.File

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

import norvilin.zalrolia.com.xsalesstore.ui.splash.SplashActivity

/**
 * The start: Robolectric hosts the app. Starts the backend stand-in, does the host's part, launches
 * SplashActivity, follows the activities it starts, prints the screen and writes it to a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test fun start() {
        Backend.start()
        // Runs the androidx.startup initializers under that authority, which on a device run
        // before the first activity.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zalrolia.xsalesstore.androidx-startup")
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Each pass takes the next intent the current activity started. The loop ends when none is
        // left or the intent names no component.
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            val name = next.component?.className ?: break
            // Starts of classes outside the app's package are consumed and skipped, and the
            // current activity stays.
            if (!name.startsWith("norvilin.")) continue
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, next).setup().get()
        }
        // The condition is already true, so this idles the main looper exactly once to let posted
        // work run.
        waitUntil { true }

        val screen = activity.window.decorView
        println("On screen: ${activity.javaClass.name}")
        screen.texts().filter { it.isNotBlank() }.forEach { println("  $it") }
        // The bitmap takes the decor view's laid-out size after setup.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // Relative to the working directory. The absolute path is printed so the image can be
        // found.
        val png = File("target/start-screen.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $png")
        Backend.stop()
    }
}
