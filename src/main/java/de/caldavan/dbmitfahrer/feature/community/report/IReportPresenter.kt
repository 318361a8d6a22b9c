/*
 * Contract for a presenter that files a text report against one board id.
 */
package de.caldavan.dbmitfahrer.feature.community.report

import de.caldavan.dbmitfahrer.base.IBasePresenter

interface IReportPresenter : IBasePresenter {
    fun reportBoard(boardId: Long, text: String)
}
