/*
 * View contract for the profile screen: render one loaded user.
 */
package de.caldavan.dbmitfahrer.feature.publicprofile

import de.caldavan.dbmitfahrer.base.IBaseView
import de.caldavan.dbmitfahrer.model.FavoriteModel

interface IProfileView : IBaseView {
  fun showUser(user: FavoriteModel)
}
