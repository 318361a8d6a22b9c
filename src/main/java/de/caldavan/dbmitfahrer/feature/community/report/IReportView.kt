/*
 * Callback contract a view implements to learn that a board report went through.
 */
package de.caldavan.dbmitfahrer.feature.community.report

import de.caldavan.dbmitfahrer.base.IBaseView

interface IReportView : IBaseView {
    fun onReported()
}
