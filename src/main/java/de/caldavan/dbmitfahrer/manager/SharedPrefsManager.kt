/*
 * Wraps four CachedValue entries behind one object: the token, the user id, the device id and the
 * onboarding flag. The user id is stored as text and converted to a Long on every read. Each
 * explicit getX/setX function simply forwards to the matching property. clear removes only the
 * session entries.
 */
package de.caldavan.dbmitfahrer.manager

import de.caldavan.dbmitfahrer.util.CachedValue

/**
 * The session values in the private preferences file that App.kt hands to CachedValue. The keys are
 * the ones the legacy code reads from the same file with getString, so every value is stored as a
 * String. Callers use both the property style and getX()/setX(); the property accessors get other
 * JVM names so that the two styles do not clash.
 */
object SharedPrefsManager {
    private val token = CachedValue("token", "", String::class.java)
    private val storedUserId = CachedValue("userId", "", String::class.java)
    private val storedDeviceId = CachedValue("deviceId", "", String::class.java)
    private val onboardingShown = CachedValue("wasOnboardingShown", false, Boolean::class.java)
    /**
     * A delegated property: reading and writing onboarding go through the getValue and setValue of
     * onboardingShown.
     */
    private var onboarding: Boolean? by onboardingShown

    var userAuthToken: String?
        @JvmName("userAuthToken") get() = token.getValue(this, ::userAuthToken)
        @JvmName("userAuthToken") set(value) = token.setValue(this, ::userAuthToken, value)

    var userId: Long?
        @JvmName("userId") get() = storedUserId.getValue(this, ::userId)?.toLongOrNull()
        /**
         * A null id is passed on as null, not as the text "null"; 42 is stored as "42".
         */
        @JvmName("userId") set(value) = storedUserId.setValue(this, ::userId, value?.toString())

    var deviceId: String?
        @JvmName("deviceId") get() = storedDeviceId.getValue(this, ::deviceId)
        @JvmName("deviceId") set(value) = storedDeviceId.setValue(this, ::deviceId, value)

    fun getUserAuthToken(): String? = userAuthToken

    fun setUserAuthToken(value: String?) {
        userAuthToken = value
    }

    fun getUserId(): Long? = userId

    fun setUserId(value: Long?) {
        userId = value
    }

    fun getDeviceId(): String? = deviceId

    fun setDeviceId(value: String?) {
        deviceId = value
    }

    fun getWasOnboardingShown(): Boolean? = onboarding

    fun setWasOnboardingShown(value: Boolean?) {
        onboarding = value
    }

    /**
     * Removes the stored session values, so the next start finds no token. That the onboarding was
     * shown stays.
     */
    fun clear() {
        listOf(token, storedUserId, storedDeviceId).forEach { it.delete() }
    }
}
