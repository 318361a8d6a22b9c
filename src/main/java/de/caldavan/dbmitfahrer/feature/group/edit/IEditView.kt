/*
 * The view receives the ticket list loaded by the presenter.
 */
package de.caldavan.dbmitfahrer.feature.group.edit

import de.caldavan.dbmitfahrer.base.IBaseView
import de.caldavan.dbmitfahrer.model.TicketModel

interface IEditView : IBaseView{
    fun showTickets(tickets: List<TicketModel>)
}
