/*
 * Contract for a presenter that loads the user's friends list on request.
 */
package de.caldavan.dbmitfahrer.feature.friends

import de.caldavan.dbmitfahrer.base.IBasePresenter

interface IFriendsListPresenter : IBasePresenter {
    fun loadFriends()
}
