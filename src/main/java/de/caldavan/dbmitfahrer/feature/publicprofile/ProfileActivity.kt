/*
 * Shows one user's public profile and lets the viewer add or remove that user as a friend.
 * onCreate binds the views and passes the user id from the launching intent to the presenter,
 * which calls back into showUser once the user has loaded. showUser rebuilds the whole screen each
 * time, including the action button's look and click handler, so a reload after a friendship
 * change flips the button between its two states.
 */
package de.caldavan.dbmitfahrer.feature.publicprofile

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpActivity
import de.caldavan.dbmitfahrer.legacy.Helpers.CircleTransform
import de.caldavan.dbmitfahrer.legacy.Helpers.Initials
import de.caldavan.dbmitfahrer.model.FavoriteModel

import java.text.SimpleDateFormat
import java.util.Locale

class ProfileActivity : BaseMvpActivity<ProfilePresenter>(), IProfileView {
  private lateinit var avatar: ImageView
  private lateinit var tvName: TextView
  private lateinit var tvRidesCount: TextView
  private lateinit var tvSince: TextView
  private lateinit var btnAction: Button
  /**
   * Original button background, kept so the add state can restore it after the remove state
   * replaced it with a flat color.
   */
  private var addLook: Drawable? = null

  override val presenter = ProfilePresenter()
  override val getLayoutResourceId: Int = R.layout.activity_public_profile

  /**
   * The same transform instance is applied both to the loaded picture and to the initials
   * fallback.
   */
  private val transform = CircleTransform()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    setupViews()

    // A missing extra yields null, which loadProfile ignores, so the screen stays unfilled.
    presenter.loadProfile(intent.getSerializableExtra(USER_ID) as Long?)
  }

  private fun setupViews() {
    avatar = findViewById(R.id.img_avatar)
    tvName = findViewById(R.id.tv_name)
    tvRidesCount = findViewById(R.id.tv_rides_count)
    tvSince = findViewById(R.id.tv_since)
    btnAction = findViewById(R.id.btn_action)
    addLook = btnAction.background
  }

  override fun showUser(user: FavoriteModel) {
    // Hidden when the profile is the signed-in user's own; two null ids also compare equal and
    // hide it.
    if (presenter.currentUserId == user.id) {
      btnAction.visibility = View.GONE
    } else {
      btnAction.visibility = View.VISIBLE
    }

    // Only an explicit false offers adding; true and null both show the remove action.
    if (user.isFriend == false) {
      btnAction.background = addLook
      btnAction.text = getString(R.string.friends_add)
      btnAction.setOnClickListener {
        user.id?.let { presenter.addToFriends(it) }
      }
    } else {
      btnAction.setBackgroundColor(ContextCompat.getColor(this, R.color.dbDarkGrey))
      btnAction.text = getString(R.string.friends_remove)
      btnAction.setOnClickListener {
        user.id?.let { presenter.removeFromFriends(it) }
      }
    }

    val name = user.firstName + " " + user.lastName
    tvName.text = name

    if (user.pictureUrl != null) {
      Picasso.with(this).load(user.pictureUrl)
          .transform(transform)
          .into(avatar)
    } else {
      avatar.setImageBitmap(Initials.getBitmap(name, this, transform))
    }

    tvRidesCount.text = String.format(getString(R.string.rides_formatter), user.groupCount)

    // parse reads just the leading year, so a createdAt of 2016-03-05 formats back as 2016.
    val fmIn = SimpleDateFormat("yyyy", Locale.getDefault())
    val date = fmIn.parse(user.createdAt)
    tvSince.text = String.format(getString(R.string.registered_since_formatter), fmIn.format(date))
  }

  companion object {
    private const val USER_ID = "user_id"

    fun newIntent(context: Context, userId: Long?): Intent {
      // The nullable Long goes in as a Serializable extra, matching getSerializableExtra in
      // onCreate.
      return Intent(context, ProfileActivity::class.java).putExtra(USER_ID, userId)
    }
  }
}
