/*
 * Shows the user's groups in a RecyclerView, with a progress bar and an empty-state card, as the
 * view side of GroupsListPresenter. Every onResume asks the presenter to load all groups. The
 * presenter then calls showProgress, and later hideProgress followed by showGroups or showError.
 * The three view fields are lateinit and assigned only in setupViews, so it must have run before
 * any of these callbacks. Tapping a regular group row starts GroupActivity for that group's id.
 */
package de.caldavan.dbmitfahrer.feature.groupslist

import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpFragment
import de.caldavan.dbmitfahrer.feature.group.GroupActivity
import de.caldavan.dbmitfahrer.model.GroupSimpleModel

class GroupsListFragment : BaseMvpFragment<GroupsListPresenter>(), IGroupsListView {
    private lateinit var rvGroups: RecyclerView
    private lateinit var emptyState: CardView
    private lateinit var progress: ProgressBar
    /**
     * Replaced by a new adapter on every non-empty result and never reused.
     */
    private var adapter: GroupsRecyclerAdapter? = null
    override val presenter: GroupsListPresenter = GroupsListPresenter()
    override val getLayoutResourceId: Int
        get() = R.layout.fragment_groups_list

    /**
     * Reloads on every resume, so returning from a group screen refreshes the list.
     */
    override fun onResume() {
        super.onResume()
        presenter.loadAllGroups()
    }

    override fun setupViews(view: View?) {
        // With a null view nothing is assigned, and the next progress or list callback would fail
        // on an uninitialized lateinit.
        view?.let { viewRef ->
            rvGroups = viewRef.findViewById(R.id.rv_groups)
            rvGroups.setHasFixedSize(true)
            rvGroups.layoutManager = LinearLayoutManager(context)
            emptyState = viewRef.findViewById(R.id.empty_state)
            progress = viewRef.findViewById(R.id.progress_bar)
        }
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    /**
     * Null and empty lists both show the empty-state card and clear the list. Each non-empty list
     * gets a fresh adapter.
     */
    override fun showGroups(groups: List<GroupSimpleModel>?) {
        if (groups.isNullOrEmpty()) {
            emptyState.visibility = View.VISIBLE
            // Removing the adapter drops rows left from an earlier, non-empty load.
            rvGroups.adapter = null
        } else {
            emptyState.visibility = View.GONE
            adapter = GroupsRecyclerAdapter(context, groups, listener)
            rvGroups.adapter = adapter
        }
    }

    /**
     * Passes the tapped group's id through unchanged, so GroupActivity.newIntent may receive null.
     */
    private val listener = object : GroupsRecyclerAdapter.GroupClickListener {
        override fun onGroupClicked(groupId: Long?) {
            activity.startActivity(GroupActivity.newIntent(activity, groupId))
        }
    }

}
