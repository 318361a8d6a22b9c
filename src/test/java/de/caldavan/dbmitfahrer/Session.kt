package de.caldavan.dbmitfahrer

import android.content.Context
import backend.BackendServer
import de.caldavan.dbmitfahrer.manager.SharedPrefsManager
import de.caldavan.dbmitfahrer.util.CachedValue
import org.robolectric.RuntimeEnvironment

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
        server
        App.realmManager.clear()
        val prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(Config.DB_MITFAHRAPP_SECRET_PREFERENCES, Context.MODE_PRIVATE)
        SharedPrefsManager.javaClass.declaredFields.filter { it.type == CachedValue::class.java }.forEach {
            it.isAccessible = true
            (it.get(SharedPrefsManager) as CachedValue<*>).apply {
                setSharedPreferences(prefs)
                delete()
            }
        }
    }
}
