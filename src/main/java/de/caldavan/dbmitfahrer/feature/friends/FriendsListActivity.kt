/*
 * Shows the user's favorites as a friends list. onCreate sets up the list and asks the presenter
 * to load it, and the presenter answers through showFriends. Tapping a row opens that friend's
 * profile. The list and an empty-state layout are swapped by visibility, so only one of them shows
 * at a time.
 */
package de.caldavan.dbmitfahrer.feature.friends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpActivity
import de.caldavan.dbmitfahrer.feature.publicprofile.ProfileActivity
import de.caldavan.dbmitfahrer.model.FavoriteModel

class FriendsListActivity : BaseMvpActivity<FriendsListPresenter>(), IFriendsListView {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, FriendsListActivity::class.java)
        }
    }

    override val presenter: FriendsListPresenter = FriendsListPresenter()

    override val getLayoutResourceId: Int = R.layout.activity_friends

    private lateinit var rvFriends: RecyclerView
    private lateinit var emptyState: RelativeLayout
    /**
     * Created once per activity and handed to each new adapter. The friend id may be null and is
     * passed unchanged to ProfileActivity.
     */
    private val listener = (object : FriendsRecyclerAdapter.OnFriendClickedListener {
        override fun onFriendClicked(friendId: Long?) {
            startActivity(ProfileActivity.newIntent(this@FriendsListActivity, friendId))
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // These views must be bound before loadFriends runs, because the presenter's callback
        // touches them through showFriends.
        rvFriends = findViewById<RecyclerView>(R.id.rv_friends).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@FriendsListActivity)
        }
        emptyState = findViewById<RelativeLayout>(R.id.empty_state)
        presenter.loadFriends()
    }

    override fun showFriends(friends: List<FavoriteModel>?) {
        // A null result and an empty result both show the empty state. A non-empty list gets a new
        // adapter on each call instead of updating the old one.
        if (friends != null && !friends.isEmpty()) {
            emptyState.visibility = View.GONE
            rvFriends.visibility = View.VISIBLE
            rvFriends.adapter = FriendsRecyclerAdapter(this@FriendsListActivity, friends, listener)
        } else {
            rvFriends.visibility = View.GONE
            emptyState.visibility = View.VISIBLE
        }
    }
}
