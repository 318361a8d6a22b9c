/*
 * Lists tickets under a first row that mirrors the current choice: after prepare, row 0 is a copy
 * of the first ticket and the rows after it are the tickets in order. A click on any row copies
 * that row's id and name into row 0, redraws row 0 and calls needToStartRotation. A click on a row
 * after 0 first reports the ticket name through onTicketSelected. prepare must run before any row
 * is bound.
 */
package de.caldavan.dbmitfahrer.feature.group.edit

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.model.TicketModel

class TicketsRecyclerViewAdapter(tickets: List<TicketModel>,
                                 private val listener: RotationListener) : RecyclerView.Adapter<TicketsRecyclerViewAdapter.TicketsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): TicketsViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        val itemView = inflater.inflate(R.layout.item_ticket, parent, false)
        return TicketsViewHolder(itemView)
    }

    /**
     * This is zero until prepare runs, then the ticket count plus one; for example, 3 tickets give
     * 4 rows.
     */
    override fun getItemCount() = actualList.size

    override fun onBindViewHolder(holder: TicketsViewHolder, position: Int) {
        if (!prepared) {
            throw Exception("Adapter is not prepared")
        }
        val item = actualList[position]
        holder.bind(item, position, listener, itemListener)
    }

    /**
     * tickets[0] throws on an empty list. A second call appends another copy row and all the
     * tickets again, so call it once.
     */
    fun prepare() {
        // Position 0 holds a copy of the currently selected ticket
        actualList.add(TicketModel(tickets[0].getId(), tickets[0].getName()))
        actualList.addAll(tickets)
        prepared = true
    }

    private val tickets = tickets

    private val actualList = ArrayList<TicketModel>()

    private var prepared = false

    interface RotationListener {
        fun needToStartRotation()
        fun onTicketSelected(ticketName: String)
    }

    interface ItemsListener {
        fun onItemClicked(position: Int)
    }

    private val itemListener = object: ItemsListener {
        override fun onItemClicked(position: Int) {
            // A click does not reorder the list. It copies the clicked row's id and name into the
            // position 0 entry, redraws that row, then asks for a rotation.
            actualList[0].let {
                // A click on row 0 copies the row onto itself, so only the redraw and the rotation
                // request have any effect.
                it.setId(actualList[position].getId())
                it.setName(actualList[position].getName())
            }
            notifyItemChanged(0)
            listener.needToStartRotation()
        }
    }


    class TicketsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val ticketName = view.findViewById<TextView>(R.id.tv_ticket_name)

        /**
         * The click lambda keeps the position from bind time. That stays correct because rows are
         * only changed in place and never moved.
         */
        fun bind(item: TicketModel, position: Int, listener: RotationListener, itemsListener: ItemsListener) {
            ticketName.text = item.getName()
            // Only picking a listed ticket reports a selection; row 0 shows it and only toggles.
            ticketName.setOnClickListener {
                if (position > 0) {
                    listener.onTicketSelected(item.getName())
                }
                itemsListener.onItemClicked(position)
            }
        }
    }


}
