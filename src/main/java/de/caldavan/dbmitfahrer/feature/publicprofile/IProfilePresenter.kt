/*
 * Presenter contract for a profile screen: load a user, toggle friendship, expose the signed-in
 * id.
 */
package de.caldavan.dbmitfahrer.feature.publicprofile

import de.caldavan.dbmitfahrer.base.IBasePresenter

interface IProfilePresenter : IBasePresenter {
  fun loadProfile(userId: Long?)

  fun addToFriends(userId: Long)

  fun removeFromFriends(userId: Long)

  val currentUserId: Long?
}
