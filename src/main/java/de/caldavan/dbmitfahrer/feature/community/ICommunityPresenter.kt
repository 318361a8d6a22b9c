/*
 * Declares the two board loads: related boards by page and limit, and nearby boards around a
 * location.
 */
package de.caldavan.dbmitfahrer.feature.community

import android.location.Location

import de.caldavan.dbmitfahrer.base.IBasePresenter

/**
 * Presenter for community
 */
interface ICommunityPresenter : IBasePresenter {

    fun loadRelatedBoards(page: Int?, limit: Int?)
    fun loadNearbyBoards(location: Location?, page: Int?, limit: Int?)
}
