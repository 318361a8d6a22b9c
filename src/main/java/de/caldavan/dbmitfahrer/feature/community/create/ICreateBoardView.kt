/*
 * Callback the create-board presenter uses to leave after a post succeeds.
 */
package de.caldavan.dbmitfahrer.feature.community.create

import de.caldavan.dbmitfahrer.base.IBaseView

interface ICreateBoardView : IBaseView {

    fun proceedToBoardsList()
}
