/*
 * Shared test harness: starts one backend server when the object is first used and publishes its
 * URL as a system property, resets state before each test, and offers helpers to run the main
 * looper, wait for conditions or started activities, read view texts, sign in, and route the
 * legacy HTTP client to a dead or a scripted port. waitFor underlies started and all other
 * asynchronous checks, as it keeps idling the main looper so that answers posted from other
 * threads get delivered. legacyThrough swaps a static client and always restores it, and is meant
 * to take a port from closedPort or gateway.
 */
package de.caldavan.dbmitfahrer

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.loopj.android.http.AsyncHttpClient
import de.caldavan.dbmitfahrer.base.ProgressDialogFragment
import de.caldavan.dbmitfahrer.legacy.Helpers.RestClient
import de.caldavan.dbmitfahrer.manager.ApiManager
import de.caldavan.dbmitfahrer.manager.SharedPrefsManager
import de.caldavan.dbmitfahrer.model.RegisterBody
import de.caldavan.dbmitfahrer.util.CachedValue
import java.net.ServerSocket
import kotlin.concurrent.thread
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What every test starts from: one backend stand-in per test JVM on a free loopback port (the app
 * reads its base URL once, from the system property dbmitfahrer.server, so the property is set
 * before the app classes load), an empty Realm, and SharedPrefsManager on this test's preferences
 * file. A phone creates App once per process; Robolectric creates one per test, while
 * SharedPrefsManager keeps the values of the first.
 */
object Session {
    val server: BackendServer = BackendServer.start(0).also {
        System.setProperty("dbmitfahrer.server", it.baseUrl())
    }

    fun reset() {
        // setOutage(null) comes first, so an outage configured by an earlier test does not carry
        // over.
        server.setOutage(null)
        App.realmManager.clear()
        val prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(Config.DB_MITFAHRAPP_SECRET_PREFERENCES, Context.MODE_PRIVATE)
        // Every CachedValue field of SharedPrefsManager is found by reflection, bound to this
        // test's preferences and emptied, because the manager would otherwise keep the values of
        // the first App; new fields of that type are covered with no change here.
        SharedPrefsManager.javaClass.declaredFields.filter { it.type == CachedValue::class.java }.forEach {
            it.isAccessible = true
            (it.get(SharedPrefsManager) as CachedValue<*>).apply {
                setSharedPreferences(prefs)
                delete()
            }
        }
    }

    /**
     * Runs the main looper until the condition holds (answers from the backend arrive on other
     * threads and are posted to it); fails after ten seconds.
     */
    fun waitFor(condition: () -> Boolean) {
        // The condition is checked before the deadline, so one already true returns after a single
        // idle.
        val deadline = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            idle()
            // The pause gives the threads that deliver answers time to post them.
            Thread.sleep(10)
        }
        // The last idle runs work posted along with the awaited change.
        idle()
    }

    /**
     * Waits until an activity that matches has been started and gives the last such intent. The
     * started activities are taken out of the queue on the way: screens of earlier tests in this
     * JVM can still start others in between, as their receivers stay registered and their answers
     * still arrive.
     */
    fun started(matches: (Intent) -> Boolean): Intent {
        val seen = ArrayList<Intent>()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitFor {
            // Each batch is taken from the queue until it gives null and is reversed, so seen
            // stays in start order and last(matches) is the newest match.
            seen += generateSequence { app.nextStartedActivity }.toList().asReversed()
            seen.any(matches)
        }
        return seen.last(matches)
    }

    /** The intent of the last started activity of the type, as [started] finds it. */
    fun started(type: Class<*>): Intent = started { it.component?.className == type.name }

    /** Whether the screen's progress dialog is added (shown, or about to be). */
    fun spinning(activity: FragmentActivity) =
            activity.supportFragmentManager.findFragmentByTag(ProgressDialogFragment::class.java.name) != null

    /**
     * Runs the block with the legacy client going through a proxy on this loopback port, where the
     * way to the server ends: with no listener there, the app has no connection.
     */
    fun <T> legacyThrough(port: Int, block: () -> T): T {
        // client is a static field, hence get(null) and set(null, …).
        val field = RestClient::class.java.getDeclaredField("client").apply { isAccessible = true }
        val client = field.get(null)
        // No retries, so a connection that cannot be made fails at once instead of being tried
        // again.
        field.set(null, AsyncHttpClient().apply { setMaxRetriesAndTimeout(0, 0); setProxy("127.0.0.1", port) })
        return try {
            block()
        } finally {
            // Restored in finally, so a failing block does not leave later tests on the proxy.
            field.set(null, client)
        }
    }

    /** A loopback port that nothing listens on. */
    fun closedPort(): Int = ServerSocket(0).use { it.localPort }

    /**
     * A loopback port where a gateway answers each request itself, on a thread of its own, with
     * the whole HTTP answer that [answer] gives for the request line.
     */
    fun gateway(answer: (String) -> String): Int {
        // Port 0 again lets the system pick a free port; the threads are daemons, so they do not
        // keep the JVM alive.
        val server = ServerSocket(0)
        thread(isDaemon = true) {
            // Each connection gets its own thread, and use closes the socket after the answer,
            // which tells the client the response has ended.
            while (true) server.accept().let { s -> thread(isDaemon = true) { s.use {
                val request = s.getInputStream().bufferedReader()
                // The header ends at the first empty line; only its first line, the request line,
                // reaches answer.
                val head = generateSequence { request.readLine() }.takeWhile { it.isNotEmpty() }.toList()
                // Reads and drops as many body characters as the last Content-Length header
                // states, for example 12 for "Content-Length: 12", and none without the header.
                repeat(head.lastOrNull { it.startsWith("Content-Length:", true) }?.substringAfter(':')?.trim()?.toInt() ?: 0) { request.read() }
                s.getOutputStream().write(answer(head.first()).toByteArray())
            } } }
        }
        return server.localPort
    }

    /** Runs what is queued on the main looper. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The texts of the visible TextViews under the view, in layout order. */
    fun texts(v: View): List<String> = when {
        // An invisible view hides its whole subtree, even children marked visible.
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        // EditText and Button are TextViews, so their texts count too.
        v is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /**
     * Registers an account on the backend and stores its session as a login does; gives its id.
     */
    fun signIn(email: String, firstName: String = "Anna", lastName: String = "Berg"): Long {
        // All fields but the email are fixed, so each call needs a new email to register a new
        // account.
        val session = ApiManager.doRegister(RegisterBody(email, "geheim123", firstName, lastName, "BY", "dev", gender = "f"))
                .blockingGet()
        // Storing the token and the user id as a login does lets later ApiManager calls and
        // screens act as this user.
        SharedPrefsManager.setUserAuthToken(session.token)
        SharedPrefsManager.setUserId(session.userModel!!.getId())
        return session.userModel.getId()
    }
}
