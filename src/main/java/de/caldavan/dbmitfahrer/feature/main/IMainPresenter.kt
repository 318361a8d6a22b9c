/*
 * Declares what the main screen's presenter offers: launch, station and user loading, device-id
 * check, and access to the stored user token.
 */
package de.caldavan.dbmitfahrer.feature.main

import de.caldavan.dbmitfahrer.base.IBasePresenter

interface IMainPresenter:IBasePresenter {

    fun makeLaunch(notificationId: String)
    fun loadStations()
    fun loadCurrentUser()
    fun checkDeviceId()
    val userToken: String
    fun doesUserTokenExist():Boolean

}
