/*
 * Sets up process-wide services once, when the application process starts: CachedValue gets its
 * private preferences, then crash reporting, the Realm database and Fresco image loading start,
 * and the shared RealmManager created in the companion object is initialized last.
 */
package de.caldavan.dbmitfahrer

import android.content.Context
import android.support.multidex.MultiDexApplication

import com.crashlytics.android.Crashlytics
import com.facebook.drawee.backends.pipeline.Fresco

import de.caldavan.dbmitfahrer.manager.RealmManager
import de.caldavan.dbmitfahrer.util.CachedValue

import io.fabric.sdk.android.Fabric
import io.realm.Realm

class App : MultiDexApplication() {
    companion object {
        val realmManager = RealmManager()
    }

    override fun onCreate() {
        super.onCreate()

        CachedValue.initialize(getSharedPreferences(Config.DB_MITFAHRAPP_SECRET_PREFERENCES, Context.MODE_PRIVATE))
        Fabric.with(this, Crashlytics())
        Realm.init(this)
        Fresco.initialize(this)

        // Runs after Realm.init, which Realm requires before any database use.
        realmManager.init()
    }
}
