/*
 * Delegated property that keeps one typed value in SharedPreferences under its name, loading it
 * lazily on the first read and caching it afterwards. Reads, writes and deletes all go through one
 * lock shared by every instance, and each write commits synchronously. The companion must be
 * initialized before any instance is built, because each instance copies the shared preferences
 * when it is constructed.
 */
package de.caldavan.dbmitfahrer.util

import android.annotation.SuppressLint
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class CachedValue<T : Any>(
    val name: String, private val defValue: T,
    private val type: Class<T>
) :
    ReadWriteProperty<Any?, T?> {
    /**
     * Reading the lateinit field here throws if initialize has not run yet.
     */
    private var sp: SharedPreferences = sharedPref
    private var value: T? = null
    private var loaded = value != null

    override fun getValue(
        thisRef: Any?,
        property: KProperty<*>,
    ): T? = getValue()

    override fun setValue(
        thisRef: Any?,
        property: KProperty<*>,
        value: T?,
    ) = setValue(value)

    private fun setValue(value: T?) {
        synchronized(lock) {
            loaded = true
            this.value = value
            write(value)
        }
    }

    /**
     * Loads from preferences once, and later reads return the cache, so outside changes to the key
     * stay unseen until delete resets it.
     */
    private fun getValue(): T? {
        synchronized(lock) {
            if (!loaded) {
                this.value = load()
                loaded = true
            }
            return this.value
        }
    }

    // is not checked by compiler
    @SuppressLint("CommitPrefEdits")
    private fun write(value: T?) {
        val edit = sp.edit()
        when (value) {
            is String -> edit.putString(name, value)
            is Int -> edit.putInt(name, value)
            is Float -> edit.putFloat(name, value)
            is Long -> edit.putLong(name, value)
            is Boolean -> edit.putBoolean(name, value)
        }
        edit.commit()
    }

    /**
     * Types other than the five listed yield null, and defValue is cast to the matching type, so a
     * mismatch throws ClassCastException.
     */
    private fun load(): T? {
        return when (type) {
            String::class.java -> sp.getString(name, defValue as String) as T
            Int::class.java -> sp.getInt(name, defValue as Int) as T
            Float::class.java -> sp.getFloat(name, defValue as Float) as T
            Long::class.java -> sp.getLong(name, defValue as Long) as T
            Boolean::class.java -> sp.getBoolean(name, defValue as Boolean) as T
            else -> null
        }
    }

    fun delete() {
        synchronized(lock) {
            sp.edit().remove(name).commit()
            clear()
        }
    }

    /**
     * Swaps the store without resetting the cache, so a value already loaded is still returned.
     */
    fun setSharedPreferences(sp: SharedPreferences) {
        this.sp = sp
    }

    private fun clear() {
        synchronized(lock) {
            loaded = false
            value = null
        }
    }

    companion object {
        private lateinit var sharedPref: SharedPreferences
        private val lock = Object()

        fun initialize(sp: SharedPreferences) {
            sharedPref = sp
        }

        /**
         * Wipes every key in the shared store but leaves each instance's cached value in place.
         */
        fun clear() {
            sharedPref.edit().clear().commit()
        }
    }

}
