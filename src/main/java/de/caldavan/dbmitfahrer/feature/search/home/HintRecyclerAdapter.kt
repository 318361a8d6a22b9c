/*
 * Lists station suggestions as tappable text rows and swaps in new suggestion lists with animated
 * item changes. updateList diffs the new list against the current one and dispatches the resulting
 * inserts, removals and moves to the RecyclerView. It then stores the new list for later binds. A
 * tap passes the station's id, name and primary region to the listener.
 */
package de.caldavan.dbmitfahrer.feature.search.home

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.model.StationModel

class HintRecyclerAdapter(private var list: List<StationModel> = listOf(), private val listener:
                          OnClickListener) : RecyclerView.Adapter<HintRecyclerAdapter.HintViewHolder>() {

    override fun onBindViewHolder(holder: HintViewHolder?, position: Int) {
        holder?.bind(list[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): HintViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_hint, parent, false)

        return HintViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun updateList(newList: List<StationModel>) {
        // Arguments go in as new list first and current list second, matching diffCallback's
        // parameter order; swapping them would reverse the dispatched changes.
        DiffUtil.calculateDiff(diffCallback(newList, list)).dispatchUpdatesTo(this)
        list = newList
    }

    private fun diffCallback(newList: List<StationModel>, oldList: List<StationModel>): DiffUtil.Callback =
            object : DiffUtil.Callback() {
                // Identity, not equality: an equal station object from a fresh query counts as a
                // different item, so it is removed and reinserted rather than kept in place.
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                        oldList[oldItemPosition] === newList[newItemPosition]

                override fun getOldListSize(): Int = oldList.size

                override fun getNewListSize(): Int = newList.size

                // Only reached for items already judged the same object, so for the same instance
                // this equality check returns true.
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                        oldList[oldItemPosition] == newList[newItemPosition]
            }

    class HintViewHolder(private val view : View) : RecyclerView.ViewHolder(view) {

        private val tvHint: TextView = view.findViewById(R.id.tv_hint)

        /**
         * station is nullable, so a null entry shows empty text and reports id, name and primary
         * region all as null.
         */
        fun bind(station: StationModel?, listener: OnClickListener) {
            tvHint.text = station?.name
            view.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    listener.onHintClicked(station?.id, station?.name, station?.primaryRegion)
                }
            })
        }
    }

    interface OnClickListener {
        fun onHintClicked(id: String?, name: String?, primaryRegion: String?)
    }
}
