/*
 * Returns the stored device ID, first creating and saving a random one when the stored value is
 * empty.
 */
package de.caldavan.dbmitfahrer.util

import de.caldavan.dbmitfahrer.manager.SharedPrefsManager
import java.math.BigInteger
import java.security.SecureRandom

object DeviceIdUtil {
    @JvmStatic
    fun getOrMakeDeviceId(): String {
        if (SharedPrefsManager.deviceId == "") {
            // toString(64) is above the maximum radix of 36, so the number is written in decimal.
            val deviceId = BigInteger(64, SecureRandom())
            SharedPrefsManager.deviceId = deviceId.toString(64)
        }
        return SharedPrefsManager.deviceId!!
    }
}
