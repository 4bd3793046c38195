/*
 * Helpers shared by the UI tests. Backend runs the store server as a separate JVM and captures its
 * output lines. signIn() puts a signed-in user into Prefs. waitUntil() drives the main looper
 * while background network replies arrive. texts() and started() read what is on screen and which
 * activities were asked to start.
 */
package norvilin.zalrolia.com.xsalesstore

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.test.core.app.ApplicationProvider

import com.pixplicity.easyprefs.library.Prefs

import java.io.File
import java.net.ServerSocket
import java.net.URL
import java.nio.file.Files
import java.util.Collections

import okhttp3.Credentials

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import norvilin.zalrolia.com.xsalesstore.base.NetworkPresenter
import norvilin.zalrolia.com.xsalesstore.utils.StringHash

/** The backend stand-in from stubs/, started anew with its data for each test, on one port of this machine. */
object Backend {
    /**
     * Every server line after the first. A reader thread appends while tests read through said().
     */
    val output: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private var process: Process? = null

    fun start(minVersion: Int? = null) {
        // Any server left from an earlier start is stopped first.
        stop()
        // An existing storeAPI URL keeps its port, so the base URL stays the same across tests in
        // one JVM. Otherwise, a free port is taken from a socket that is closed again before the
        // server binds it.
        val port = System.getProperty("storeAPI")?.let { URL(it).port } ?: ServerSocket(0).use { it.localPort }
        System.setProperty("storeAPI", "http://127.0.0.1:$port/api/")
        var data = File("stubs/server")
        // With minVersion, the data is copied to a temporary directory with each
        // "minversion=<digits>" rewritten. For example, "minversion=3" becomes "minversion=7" for
        // minVersion 7. apks is linked rather than copied.
        if (minVersion != null) {
            val copy = Files.createTempDirectory("store").toFile()
            File(copy, "store-data.txt").writeText(
                File(data, "store-data.txt").readText().replace(Regex("minversion=\\d+"), "minversion=$minVersion"))
            Files.createSymbolicLink(File(copy, "apks").toPath(), File(data, "apks").absoluteFile.toPath())
            data = copy
        }
        output.clear()
        // Launches StoreServer.java as a single-file Java program with the port and data directory
        // as arguments. Stderr is merged into the output.
        val started = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path,
            "stubs/server/StoreServer.java", "$port", data.path).redirectErrorStream(true).start()
        process = started
        val lines = started.inputStream.bufferedReader()
        // Blocks until the server prints its first line. null means the process ended before
        // printing anything.
        val first = lines.readLine()
        check(first != null && first.contains("listening")) { "backend did not start: $first" }
        // A daemon thread keeps draining the output so the pipe never fills and a running server
        // does not keep the test JVM alive.
        Thread { lines.forEachLine { output.add(it) } }.apply { isDaemon = true }.start()
    }

    fun stop() {
        // waitFor makes sure the process has exited before the next start reuses its port.
        process?.run { destroy(); waitFor() }
        process = null
    }

    /**
     * Iterating a synchronized list needs its lock, since the reader thread may be appending.
     */
    fun said(text: String) = synchronized(output) { output.any { it.contains(text) } }
}

const val ANA = "ana@example.com"

/** Signs in through the app's own API and models, as SignInPresenter stores the user. */
fun signIn(email: String = ANA, password: String = "Secret123") {
    // An object expression is used to reach NetworkPresenter's api from its init block.
    // blockingFirst() waits for the sign-in reply, and a null result fails with a
    // NullPointerException.
    object : NetworkPresenter() {
        init {
            api.signIn(Credentials.basic(email, password), "device", "brand", "device", "model", "", "35")
                .blockingFirst().result!!.initPrefsUser()
        }
    }
    // Stores the hash of the sign-in password, which LaunchTest overwrites to make a password
    // change fail.
    Prefs.putString(NorviLinStorePrefsKeys.PASSWORD_HASHED, StringHash.hashPassword(password))
}

fun string(id: Int): String = ApplicationProvider.getApplicationContext<android.content.Context>().getString(id)

/** Runs the main looper until the condition holds; network calls answer on other threads. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** The texts of the shown views under a view. */
fun View.texts(): List<String> = when {
    // isShown is false if the view or any ancestor is hidden, so hidden subtrees add nothing.
    !isShown -> emptyList()
    // Children are visited in order, so texts come out depth-first in layout order, a label before
    // its value.
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    // Buttons and edit fields are TextViews, so their labels and contents are included.
    this is TextView -> listOf(text.toString())
    else -> emptyList()
}

/** Waits for an activity start that matches, passing over those started meanwhile (Dexter's, say). */
fun started(match: (Intent) -> Boolean): Intent {
    var found: Intent? = null
    waitUntil {
        // Each pass pops started intents until one matches or the queue is empty. Non-matching
        // intents are consumed. found persists across passes.
        while (found == null) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            if (match(next)) found = next
        }
        found != null
    }
    return found!!
}

/**
 * Matches only intents with an explicit component of that class.
 */
fun started(screen: Class<*>): Intent = started { it.component?.className == screen.name }

/**
 * True if any shown text contains the text as a substring.
 */
fun Activity.shows(text: String) = window.decorView.texts().any { it.contains(text) }
