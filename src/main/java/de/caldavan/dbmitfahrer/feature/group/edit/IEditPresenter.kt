/*
 * Presenter calls for the edit screen; updateGroup's ticketId defaults to null when callers omit
 * it.
 */
package de.caldavan.dbmitfahrer.feature.group.edit

import de.caldavan.dbmitfahrer.base.IBasePresenter

interface IEditPresenter : IBasePresenter{
    fun loadTickets(originId: Long, destId: Long, originTime: String, destTime: String)
    fun updateGroup(groupId: Long, meetingHint:String?, ticketId: Long? = null)
}
