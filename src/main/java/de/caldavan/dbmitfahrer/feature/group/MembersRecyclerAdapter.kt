/*
 * Shows a group's members in a RecyclerView list, with an extra row where a new member's name can
 * be typed. getItemViewType reads each MemberDTO's viewType, onCreateViewHolder picks the matching
 * holder, and onBindViewHolder passes the context and both listeners to that holder's bind. The
 * adapter keeps the caller's list itself, so prepare's appended input row is part of that same
 * list. Regular rows show an avatar or initials and report clicks on registered members, while the
 * input row reports typed names through InputListener.
 */
package de.caldavan.dbmitfahrer.feature.group

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.Toaster
import de.caldavan.dbmitfahrer.legacy.Helpers.CircleTransform
import de.caldavan.dbmitfahrer.legacy.Helpers.Initials
import de.caldavan.dbmitfahrer.model.MemberDTO

import java.util.ArrayList

class MembersRecyclerAdapter(
    private val context: Context,
    private val members: ArrayList<MemberDTO>,
    private val inputListener: InputListener,
    private val onClickListener: OnMemberClickedListener
) : RecyclerView.Adapter<MembersRecyclerAdapter.AbstractMember>() {

    interface OnMemberClickedListener {
        fun onMemberClicked(userId: Long?)
    }

    // View type 0 is a regular member, 1 is the input row for adding a member
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): AbstractMember {
        // Matches on the enum's type values, so any other viewType throws.
        return when (viewType) {
            MemberDTO.MemberType.REGULAR.type -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_member, parent, false)
                MemberViewHolder(view)
            }
            MemberDTO.MemberType.INPUT.type -> {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_member_input, parent, false)
                TechnicalMemberViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown ViewHolder")
        }
    }

    override fun getItemCount() = members.size

    override fun onBindViewHolder(holder: AbstractMember?, position: Int) {
        // The holder is nullable because of the platform signature, and a null holder is skipped.
        holder?.bind(context, members[position], inputListener, onClickListener)
    }

    override fun getItemViewType(position: Int) = members[position].viewType

    /**
     * Appends a placeholder entry for the input row: id -1, empty name, no avatar, not registered.
     * It goes after the members already in the list, and each call adds another such row.
     */
    fun prepare() {
        members.add(
            MemberDTO(
                -1,
                "",
                null,
                false,
                MemberDTO.MemberType.INPUT.type
            )
        )
    }

    interface InputListener {
        fun onNameTyped(name: String)
    }

    class TechnicalMemberViewHolder(itemView: View) : AbstractMember(itemView) {
        private val etName = itemView.findViewById<TextView>(R.id.et_member_name)
        private val addMember = itemView.findViewById<ImageView>(R.id.img_add_member)

        override fun bind(
            context: Context,
            member: MemberDTO,
            inputListener: InputListener,
            onClickListener: OnMemberClickedListener
        ) {
            // Returning true for Done consumes the action; other actions return false so their
            // default handling still runs.
            etName.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    inputListener.onNameTyped(etName.text.toString())
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
            etName.clearFocus()
            // The button and the keyboard's Done both send the current text through the same
            // callback, and the field is not cleared here.
            addMember.setOnClickListener {
                inputListener.onNameTyped(etName.text.toString())
            }
        }

    }

    class MemberViewHolder(itemView: View) : AbstractMember(itemView) {
        private val avatar = itemView.findViewById<ImageView>(R.id.img_member)
        private val name = itemView.findViewById<TextView>(R.id.tv_member_name)
        /**
         * Each holder creates one CircleTransform and reuses it for Picasso images and for
         * initials bitmaps.
         */
        val transform = CircleTransform()

        override fun bind(
            context: Context,
            member: MemberDTO,
            inputListener: InputListener,
            onClickListener: OnMemberClickedListener
        ) {

            val avatarUrl = member.avatarUrl
            if (avatarUrl != null) {
                Picasso.with(context).load(avatarUrl)
                    .transform(transform)
                    .into(avatar)
            } else {
                // When there is no avatar URL, a rounded initials bitmap is made from the member's
                // name.
                avatar.setImageBitmap(Initials.getBitmap(member.name, context, transform))
            }

            name.text = member.name
            itemView.setOnClickListener {
                // Unregistered members only get a toast, so the listener never receives their id.
                if (member.isRegistered) {
                    onClickListener.onMemberClicked(member.id)
                } else {
                    Toaster.showShort(context, context.getString(R.string.user_in_not_registered))
                }
            }
        }
    }

    /**
     * This shared base lets the adapter bind both kinds of row with one signature, and each
     * subclass ignores the listener it doesn't need.
     */
    abstract class AbstractMember(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(
            context: Context,
            member: MemberDTO,
            inputListener: InputListener,
            onClickListener: OnMemberClickedListener
        )
    }
}
