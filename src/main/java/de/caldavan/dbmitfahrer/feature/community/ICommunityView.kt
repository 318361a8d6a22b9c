/*
 * Adds to IBaseView the callback for loaded boards, which gets null when loading failed.
 */
package de.caldavan.dbmitfahrer.feature.community

import de.caldavan.dbmitfahrer.base.IBaseView
import de.caldavan.dbmitfahrer.model.BoardModel

/**
 * Main connection for the community
 */
interface ICommunityView : IBaseView {

    fun showBoards(boards: List<BoardModel>?)
}
