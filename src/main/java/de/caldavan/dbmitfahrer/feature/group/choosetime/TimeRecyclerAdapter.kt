/*
 * Shows connections as rows with start time, end time and travel duration, and forwards taps on
 * allowed rows to the TicketInterface given at construction. Rows whose connection is not allowed
 * show an error label and are made non-clickable instead. updateList diffs the new list against
 * the current one, matching rows by connectionId and then comparing contents, and dispatches only
 * the changes before swapping in the new list.
 */
package de.caldavan.dbmitfahrer.feature.group.choosetime

import android.content.Context
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.legacy.Helpers.DateTimeTools
import de.caldavan.dbmitfahrer.model.ConnectionExtendedModel

class TimeRecyclerAdapter(private var tickets: List<ConnectionExtendedModel> = listOf(), private val ticketInterface: TicketInterface, private val context: Context) : RecyclerView.Adapter<TimeRecyclerAdapter.TimeViewHolder>() {

    interface TicketInterface {
        fun onTicketChosen(connection: ConnectionExtendedModel)
    }

    override fun onBindViewHolder(holder: TimeViewHolder?, position: Int) {
        holder?.bind(tickets[position], ticketInterface, context)
    }

    /**
     * The diff is computed against the current tickets, so it must run before the field is
     * replaced. The callback captures both lists itself, so the assignment afterwards does not
     * affect it.
     */
    fun updateList(newList: List<ConnectionExtendedModel>) {
        DiffUtil.calculateDiff(diffCallback(newList, tickets)).dispatchUpdatesTo(this)
        tickets = newList
    }

    override fun getItemCount(): Int = tickets.size

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): TimeViewHolder =
            TimeViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_time_cell, parent, false))

    class TimeViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private val startTime = view.findViewById<TextView>(R.id.tv_start_time)
        private val endTime = view.findViewById<TextView>(R.id.tv_end_time)
        private val approxTime = view.findViewById<TextView>(R.id.tv_approx_time)
        private val errorConnection = view.findViewById<TextView>(R.id.tvErrorConnection)
        fun bind(connection: ConnectionExtendedModel, ticketInterface: TicketInterface, context: Context) {
            startTime.text = DateTimeTools.toFormat(connection.originTime, DateTimeTools.F_TIME)
            endTime.text = DateTimeTools.toFormat(connection.destTime, DateTimeTools.F_TIME)
            approxTime.text = DateTimeTools.getTimeDiff(connection.originTime, connection.destTime, context)
            // A null isAllowed counts as not allowed, so such a row shows the error label.
            setErrorConnection(connection.isAllowed == true, connection, ticketInterface)
        }

        private fun setErrorConnection(isAllowed: Boolean, connection: ConnectionExtendedModel, ticketInterface: TicketInterface) {
            if (isAllowed) {
                errorConnection.visibility = View.GONE
                view.isClickable = true
                // Holders are recycled, so the listener is set again on every allowed bind to
                // point at the connection now shown in this row.
                view.setOnClickListener { ticketInterface.onTicketChosen(connection) }
            } else {
                errorConnection.visibility = View.VISIBLE
                view.isClickable = false
            }
        }
    }

    private fun diffCallback(newList: List<ConnectionExtendedModel>, oldList: List<ConnectionExtendedModel>): DiffUtil.Callback = object : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows count as the same item when their connectionId matches, even if other fields
            // changed.
            return oldList[oldItemPosition].connectionId == newList[newItemPosition].connectionId
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Contents are compared with the model's equals. An item with the same id but unequal
            // contents is rebound in place rather than removed and reinserted.
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }
}
