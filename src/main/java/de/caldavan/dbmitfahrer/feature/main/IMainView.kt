/*
 * Declares the callbacks the main screen takes: launch success or failure, the current user, and a
 * profile-picture refresh.
 */
package de.caldavan.dbmitfahrer.feature.main

import de.caldavan.dbmitfahrer.base.IBaseView
import de.caldavan.dbmitfahrer.model.UserModel

interface IMainView:IBaseView {

    fun didLaunch(lastUpdated: String?)
    fun didFailLaunch(error: Throwable)
    fun showUser(user: UserModel?)
    fun loadProfilePicture(withBadge: Boolean)

}
