/*
 * Shows a list of posts in a RecyclerView and picks a layout for each item from the post's
 * viewType. The header type inflates item_board, bound by HeaderViewHolder; the regular type
 * inflates item_regular_post, bound by RegularPostViewHolder. getItemViewType feeds that type into
 * onCreateViewHolder, and onBindViewHolder gives the holder the shared context, the post at that
 * position and the optional user location. Both holders show the name, the text, a circular avatar
 * and the elapsed time, and both open the poster's profile when the avatar is tapped. Only the
 * header also shows the comment count and the distance to the user.
 */
package de.caldavan.dbmitfahrer.feature.community.details

import android.content.Context
import android.location.Location
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.feature.publicprofile.ProfileActivity
import de.caldavan.dbmitfahrer.legacy.Helpers.CircleTransform
import de.caldavan.dbmitfahrer.legacy.Helpers.Initials
import de.caldavan.dbmitfahrer.model.Post
import de.caldavan.dbmitfahrer.util.ElapsedTimeHelper

class PostsRecyclerAdapter(
        private val context: Context,
        private val posts: List<Post>,
        private val location: Location?) : RecyclerView.Adapter<PostsRecyclerAdapter.PostViewHolder>() {

    override fun onBindViewHolder(holder: PostViewHolder?, position: Int) {
        // The holder is nullable in this signature; when it is null, nothing is bound.
        holder?.bind(context, posts[position], location)
    }

    override fun getItemCount(): Int {
        return posts.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PostViewHolder {
        val holder: PostViewHolder
        // Any viewType other than the two Post types throws, so every post in the list must carry
        // one of them.
        when {
            viewType == Post.PostType.HEADER.type -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_board, parent, false)
                holder = HeaderViewHolder(view)
            }
            viewType == Post.PostType.REGULAR.type -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_regular_post, parent, false)
                holder = RegularPostViewHolder(view)
            }
            else -> {
                throw IllegalArgumentException("Unknown ViewHolder")
            }
        }

        return holder
    }

    override fun getItemViewType(position: Int): Int {
        return posts[position].viewType
    }

    /**
     * Shared base so the adapter can bind a post without knowing which layout it created.
     */
    abstract class PostViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        abstract fun bind(context: Context, post: Post, location: Location?)
    }

    class RegularPostViewHolder(view: View) : PostViewHolder(view) {

        private val imgUser = view.findViewById<ImageView>(R.id.img_user)
        private val userName = view.findViewById<TextView>(R.id.tv_user_name)
        private val post = view.findViewById<TextView>(R.id.tv_post)
        private val elapsedTime = view.findViewById<TextView>(R.id.tv_elapsed_time)

        /**
         * One CircleTransform per holder, used both for the initials bitmap and for the Picasso
         * load, so both kinds of avatar get the same shape.
         */
        private val transform = CircleTransform()

        override fun bind(context: Context, post: Post, location: Location?) {
            userName.text = post.userName
            this.post.text = post.text

            // With no avatar URL, a bitmap drawn from the user's name by Initials is used;
            // otherwise Picasso loads the URL into the image view.
            if (post.avatarUrl == null) {
                val bitmap = Initials.getBitmap(post.userName, context, transform)
                imgUser.setImageBitmap(bitmap)
            } else {
                Picasso.with(context)
                        .load(post.avatarUrl)
                        .transform(transform)
                        .into(imgUser)
            }

            // The listener is replaced on every bind, so a recycled holder opens the profile of
            // the post it currently shows.
            imgUser.setOnClickListener {
                context.startActivity(ProfileActivity.newIntent(context, post.ownerId))
            }

            val postLocation = Location("")
            post.lat?.let { postLocation.latitude = it }
            post.lng?.let { postLocation.longitude = it }

            // The text comes from createdAt, formatted by ElapsedTimeHelper.
            this.elapsedTime.text = post.createdAt.let { ElapsedTimeHelper.calculateElapsedTime(context, it) }
        }
    }

    class HeaderViewHolder(view: View) : PostViewHolder(view) {

        private val imgUser = view.findViewById<ImageView>(R.id.img_user)
        private val userName = view.findViewById<TextView>(R.id.tv_user_name)
        private val post = view.findViewById<TextView>(R.id.tv_post)
        private val elapsedTime = view.findViewById<TextView>(R.id.tv_elapsed_time)
        private val distance = view.findViewById<TextView>(R.id.tv_distance)
        private val commentsCount = view.findViewById<TextView>(R.id.tv_comments)

        private val transform = CircleTransform()

        override fun bind(context: Context, post: Post, location: Location?) {
            userName.text = post.userName
            this.post.text = post.text

            // A null postsCount sets null text on the view.
            commentsCount.text = post.postsCount?.toString()

            if (post.avatarUrl == null) {
                val bitmap = Initials.getBitmap(post.userName, context, transform)
                imgUser.setImageBitmap(bitmap)
            } else {
                Picasso.with(context)
                        .load(post.avatarUrl)
                        .transform(transform)
                        .into(imgUser)
            }

            imgUser.setOnClickListener {
                context.startActivity(ProfileActivity.newIntent(context, post.ownerId))
            }

            // Coordinates are overwritten only when present; a missing lat or lng keeps the
            // Location default of 0.0.
            val postLocation = Location("")
            post.lat?.let { postLocation.latitude = it }
            post.lng?.let { postLocation.longitude = it }

            val formatter = context.getString(R.string.distance_formatter)
            // distanceTo gives metres, which are divided by 1000 to get kilometres before
            // formatting with distance_formatter; for example, 2500 m becomes 2.5. With no user
            // location, the format argument is null.
            distance.text = String.format(formatter, location?.distanceTo(postLocation)?.div(1000))

            this.elapsedTime.text = post.createdAt.let { ElapsedTimeHelper.calculateElapsedTime(context, it) }
        }
    }
}
