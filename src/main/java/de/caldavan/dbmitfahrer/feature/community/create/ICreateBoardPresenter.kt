/*
 * Contract the create-board screen calls to post a board with location and text.
 */
package de.caldavan.dbmitfahrer.feature.community.create

import android.location.Location

import de.caldavan.dbmitfahrer.base.IBasePresenter

interface ICreateBoardPresenter : IBasePresenter {

    fun createBoard(location: Location?, text: String)
}
