/*
 * Settings screen presenter contract: profile and friend loading, state and opt-in update, account
 * deletion, logout, inherited photo handling.
 */
package de.caldavan.dbmitfahrer.feature.settings

import de.caldavan.dbmitfahrer.feature.register.addphoto.IPhotoPresenter

interface IUserSettingsPresenter : IPhotoPresenter {
    fun loadProfile()
    fun loadFriends()
    fun updateProfile(
        state: String,
        isOptin: Boolean
    )

    fun deleteProfile()
    fun logout()
}
