/*
 * Callbacks a settings screen implements to receive its profile and favorites, and to hear that
 * update, deletion or logout succeeded; photo callbacks come from IPhotoView.
 */
package de.caldavan.dbmitfahrer.feature.settings

import de.caldavan.dbmitfahrer.feature.register.addphoto.IPhotoView
import de.caldavan.dbmitfahrer.model.FavoriteModel
import de.caldavan.dbmitfahrer.model.UserModel

interface IUserSettingsView : IPhotoView {
    fun onProfileLoaded(profile: UserModel)
    fun onFavoritesLoaded(favorites: List<FavoriteModel>)
    fun onUpdateSuccess()
    fun onDeleteSuccess()
    fun onLogoutSuccess()
}
