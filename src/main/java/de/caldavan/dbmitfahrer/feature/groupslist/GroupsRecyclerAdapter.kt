/*
 * Binds a flat list of GroupSimpleModel items to RecyclerView rows of two kinds: regular group
 * cards and date headers. Each item's viewType picks the kind. onCreateViewHolder turns that type
 * into a layout and a matching holder. onBindViewHolder passes the item, the context and the click
 * listener to the holder's bind. Only regular cards register a click, which reports the group id
 * to GroupClickListener.
 */
package de.caldavan.dbmitfahrer.feature.groupslist

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.legacy.Helpers.DateTimeTools
import de.caldavan.dbmitfahrer.model.GroupSimpleModel

class GroupsRecyclerAdapter(
        private val context: Context,
        private val groups: List<GroupSimpleModel>,
        private val listener: GroupsRecyclerAdapter.GroupClickListener
) : RecyclerView.Adapter<GroupsRecyclerAdapter.GroupViewHolder>() {

    /**
     * The model's own viewType must equal the REGULAR or HEADER type value, or onCreateViewHolder
     * throws.
     */
    override fun getItemViewType(position: Int): Int {
        return groups[position].viewType
    }

    override fun getItemCount(): Int {
        return groups.size
    }

    /**
     * A null holder is skipped and nothing is bound.
     */
    override fun onBindViewHolder(holder: GroupViewHolder?, position: Int) {
        holder?.bind(context, groups[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): GroupViewHolder {
        return if (viewType == GroupSimpleModel.GroupType.REGULAR.type) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false)
            RegularGroup(view)
        } else if (viewType == GroupSimpleModel.GroupType.HEADER.type){
            val view = LayoutInflater.from(context).inflate(R.layout.item_group_header, parent, false)
            GroupHeader(view)
        } else {
            throw IllegalArgumentException("Unknown ViewHolder")
        }
    }

    interface GroupClickListener {
        fun onGroupClicked(groupId: Long?)
    }

    /**
     * Common base so one adapter can create and bind both row kinds through a single bind
     * signature.
     */
    abstract class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(context: Context, groupModel: GroupSimpleModel, listener: GroupsRecyclerAdapter.GroupClickListener)
    }

    class RegularGroup(private val view: View) : GroupViewHolder(view) {

        private val from = view.findViewById<TextView>(R.id.tv_from)
        private val uber = view.findViewById<TextView>(R.id.tv_uber)
        private val uberTitle = view.findViewById<TextView>(R.id.uber)
        private val to = view.findViewById<TextView>(R.id.tv_to)
        private val time = view.findViewById<TextView>(R.id.tv_time)
        private val price = view.findViewById<TextView>(R.id.tv_price)
        private val user2 = view.findViewById<ImageView>(R.id.img_user2)
        private val user3 = view.findViewById<ImageView>(R.id.img_user3)
        private val user4 = view.findViewById<ImageView>(R.id.img_user4)
        private val user5 = view.findViewById<ImageView>(R.id.img_user5)
        /**
         * The order is reversed, so index 0 is user5 and index 3 is user2.
         */
        private val userList = arrayListOf(user5, user4, user3, user2)

        override fun bind(context: Context, groupModel: GroupSimpleModel, listener: GroupsRecyclerAdapter.GroupClickListener) {
            from.text = groupModel.originStation
            to.text = groupModel.destStation

            // The else branch hides both label and value, because a recycled holder may still show
            // them from an earlier group.
            if(groupModel.uber.isNullOrBlank().not()){
                uberTitle.visibility = View.VISIBLE
                uber.visibility = View.VISIBLE
                uber.text = groupModel.uber
            }else{
                uberTitle.visibility = View.GONE
                uber.visibility = View.GONE
            }

            // A null flexible counts as flexible, because only an explicit false shows the times
            // and the price.
            if(groupModel.flexible == false) {
                // Both times are formatted with F_TIME and joined as "origin - dest".
                val groupTime = "${DateTimeTools.toFormat(groupModel.originTime,
                        DateTimeTools.F_TIME)} - ${DateTimeTools.toFormat(groupModel.destTime,
                        DateTimeTools.F_TIME)}"
                time.text = groupTime
                price.text = String.format(context.getString(R.string.price_formatter_letters),
                        groupModel.pricePerPerson)
            }else{
                time.text = context.getString(R.string.time_not_chosen)
                // Cleared so a recycled row doesn't keep an earlier group's price.
                price.text = ""
            }

            // Example: freeSlots = 2 gives user5 and user4 the user_grey icon, and user3 and user2
            // get user_grey_copy. A null freeSlots makes total 4, so all four icons get user_grey.
            userList.forEachIndexed { i, it ->
                val total = groupModel.freeSlots ?: userList.size
                it.setImageResource(
                        if(total > i) R.drawable.user_grey else R.drawable.user_grey_copy)
            }
            view.let {
                // Each bind replaces the row's click listener, so a recycled row reports the id of
                // the group it now shows.
                it.setOnClickListener { listener.onGroupClicked(groupModel.id) }
            }
        }


    }

    class GroupHeader(view: View) : GroupViewHolder(view) {

        private val date = view.findViewById<TextView>(R.id.tv_date)

        override fun bind(context: Context, groupModel: GroupSimpleModel, listener: GroupsRecyclerAdapter.GroupClickListener) {
            // Header rows bind only the date text and ignore the listener, so they don't respond
            // to taps.
            date.text = groupModel.date
        }

    }
}
