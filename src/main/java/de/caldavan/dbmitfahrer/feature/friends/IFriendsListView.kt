/*
 * View contract that receives the loaded friends list, which may be null or empty.
 */
package de.caldavan.dbmitfahrer.feature.friends

import de.caldavan.dbmitfahrer.base.IBaseView
import de.caldavan.dbmitfahrer.model.FavoriteModel

interface IFriendsListView : IBaseView {
    fun showFriends(friends: List<FavoriteModel>?)
}
