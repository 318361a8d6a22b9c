/*
 * Presenter contract: load a board by id and comment on it.
 */
package de.caldavan.dbmitfahrer.feature.community.details

import de.caldavan.dbmitfahrer.base.IBasePresenter

interface IBoardDetailsPresenter : IBasePresenter {

    fun loadBoard(boardId: Long)

    fun sendComment(text: String)

}
