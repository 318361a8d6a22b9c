/*
 * Shows past searches as rows with origin and destination names, over a fixed list given at
 * construction. Each bound row sets a fresh click listener. It hands both names and ids back
 * through the adapter's OnClickListener in the order origin name, origin id, destination name,
 * destination id.
 */
package de.caldavan.dbmitfahrer.feature.search.home

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.model.RecentSearchModel

class RecentSearchRecyclerAdapter(private val search: List<RecentSearchModel>, private val listener:
OnClickListener) : RecyclerView.Adapter<RecentSearchRecyclerAdapter.RecentViewHolder>() {

    override fun onBindViewHolder(holder: RecentViewHolder?, position: Int) {
        holder?.bind(search[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecentViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_recent, parent, false)

        return RecentViewHolder(view)
    }

    override fun getItemCount(): Int = search.size

    class RecentViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        private val tvFrom: TextView = view.findViewById(R.id.tv_from)
        private val tvTo: TextView = view.findViewById(R.id.tv_to)

        fun bind(search: RecentSearchModel, listener: OnClickListener) {

            tvFrom.text = search.originName
            tvTo.text = search.destName

            // Replaced on each bind, so a recycled row always reports the search it currently
            // shows.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onClick(search.originName, search.originId, search.destName, search.destId)
                }
            })
        }
    }

    interface OnClickListener {
        /**
         * All parameters are non-null Strings, so the model's names and ids must be present when a
         * row is tapped.
         */
        fun onClick(originName: String, originId: String, destName: String, destId: String)
    }
}
