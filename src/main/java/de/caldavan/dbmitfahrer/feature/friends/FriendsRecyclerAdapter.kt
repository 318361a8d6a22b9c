/*
 * Adapter that shows each favorite as one row with a round avatar and the full name, and reports
 * taps through OnFriendClickedListener. The list is fixed when the adapter is built.
 * onCreateViewHolder inflates item_friend, and bind fills that row for a position. Because each
 * bind resets the image, the text and the click handler, a recycled holder shows nothing left over
 * from its previous friend.
 */
package de.caldavan.dbmitfahrer.feature.friends

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.legacy.Helpers.CircleTransform
import de.caldavan.dbmitfahrer.legacy.Helpers.Initials
import de.caldavan.dbmitfahrer.model.FavoriteModel

class FriendsRecyclerAdapter(private val context: Context,
                             private val friends: List<FavoriteModel>,
                             private val listener: OnFriendClickedListener) : RecyclerView.Adapter<FriendsRecyclerAdapter.FriendViewHolder>() {

    override fun getItemCount(): Int {
        return friends.size
    }

    /**
     * The holder is nullable in this signature, so a null holder just binds nothing.
     */
    override fun onBindViewHolder(holder: FriendViewHolder?, position: Int) {
        holder?.bind(context, friends[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): FriendViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false)
        return FriendViewHolder(view)
    }


    class FriendViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val avatar = view.findViewById<ImageView>(R.id.img_avatar)
        private val name = view.findViewById<TextView>(R.id.tv_name)
        /**
         * One transform per holder, used both by the Picasso load and by the initials bitmap so
         * both paths give the same round shape.
         */
        private val transform = CircleTransform()


        fun bind(context: Context, friend: FavoriteModel, listener: OnFriendClickedListener) {
            // For example, "Anna" and "Berg" give "Anna Berg". This string is used both as the row
            // label and as the source for the initials avatar.
            val fullName = friend.firstName + " " + friend.lastName

            // Without a picture URL, the avatar is drawn from the initials of the full name
            // instead of being loaded.
            if (friend.pictureUrl != null) {
                Picasso.with(context)
                        .load(friend.pictureUrl)
                        .transform(transform)
                        .into(avatar)
            } else {
                avatar.setImageBitmap(Initials.getBitmap(fullName, context, transform))
            }

            name.text = fullName

            // Replaced on every bind, so a recycled row reports the id of the friend it currently
            // shows.
            view.setOnClickListener {
                listener.onFriendClicked(friend.id)
            }
        }

    }

    interface OnFriendClickedListener {
        fun onFriendClicked(friendId: Long?)
    }
}
