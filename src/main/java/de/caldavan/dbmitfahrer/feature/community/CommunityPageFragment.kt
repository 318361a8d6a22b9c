/*
 * Shows a paged list of community boards, either nearby or the user's own, and turns each board
 * into a header Post for PostsRecyclerAdapter. A load runs load, then fetch, then the presenter,
 * which answers through showBoards; onResume and a permission result restart at page 1, and the
 * scroll listener raises page once the last row is visible. The steps share page, loading,
 * morePages, posts and location: loading blocks a second request while one runs, and morePages
 * ends paging after a short page. For the nearby kind, the location permission is requested only
 * after the tabs fragment's dialog is confirmed.
 */
package de.caldavan.dbmitfahrer.feature.community

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar

import com.google.android.gms.location.LocationServices

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpFragment
import de.caldavan.dbmitfahrer.feature.community.create.CreateBoardActivity
import de.caldavan.dbmitfahrer.feature.community.details.BoardDetailsActivity
import de.caldavan.dbmitfahrer.feature.community.details.PostsRecyclerAdapter
import de.caldavan.dbmitfahrer.model.BoardModel
import de.caldavan.dbmitfahrer.model.Post

/**
 * One page of CommunityTabsFragment: the boards nearby or the user's own ("mine"), which one is
 * told by the title the page was created with. Boards load page by page while scrolling down.
 */
class CommunityPageFragment : BaseMvpFragment<CommunityPresenter>(), ICommunityView {

    override val presenter = CommunityPresenter()
    override val getLayoutResourceId: Int = R.layout.fragment_community_page

    private lateinit var rvBoards: RecyclerView
    private lateinit var emptyState: View
    private lateinit var progress: ProgressBar

    /**
     * Boards as header posts, the rows PostsRecyclerAdapter shows in item_board.
     */
    private val posts = ArrayList<Post>()
    /**
     * The location used by the last load, null included; it is handed to board details and to the
     * adapter for distances.
     */
    private var location: Location? = null
    /**
     * Page number sent to the presenter; 1 means the list is replaced, any higher value means it
     * is extended.
     */
    private var page = 1
    /**
     * True only when the last answer held exactly LIMIT boards, so a further page may exist.
     */
    private var morePages = false

    /**
     * Compares the stored title with the nearby string resource; any other title, or a missing
     * one, gives the "mine" list.
     */
    private val nearby: Boolean
        get() = arguments?.getString(TITLE) == getString(R.string.community_page_nearby)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tabs fragment explains first why the location is needed; confirming asks for it.
        if (nearby) {
            // Assigning replaces whatever listener was set before, so only the nearby page created
            // last answers the dialog.
            CommunityTabsFragment.dialogClickListener = object : CommunityTabsFragment.DialogClickListener {
                override fun onPositiveClick() {
                    // A page removed before the dialog was confirmed has no host, and
                    // requestPermissions on a detached fragment throws, hence the isAdded check.
                    if (isAdded) {
                        requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_LOCATION)
                    }
                }
            }
        }
    }

    override fun setupViews(view: View?) {
        view?.let {
            emptyState = it.findViewById(R.id.empty_state)
            progress = it.findViewById(R.id.progress_bar)
            it.findViewById<View>(R.id.fab_add).setOnClickListener {
                startActivity(CreateBoardActivity.newIntent(context))
            }
            rvBoards = it.findViewById<RecyclerView>(R.id.rv_boards).apply {
                layoutManager = LinearLayoutManager(context)
                // PostsRecyclerAdapter has no row listener, so each row gets one when attached.
                addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                    override fun onChildViewAttachedToWindow(child: View) {
                        child.setOnClickListener {
                            // The position is looked up at click time rather than at attach time,
                            // because rows move and are rebound while they stay attached.
                            val position = rvBoards.getChildAdapterPosition(child)
                            // NO_POSITION comes back for a row being removed or not yet laid out;
                            // such clicks are ignored.
                            if (position != RecyclerView.NO_POSITION) {
                                startActivity(BoardDetailsActivity.newIntent(context, posts[position].id, location))
                            }
                        }
                    }

                    override fun onChildViewDetachedFromWindow(child: View) {}
                })
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Example: with 20 posts loaded and a full first page, seeing row 19 (the
                        // last) raises page to 2 and loads it.
                        val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                        // onScrolled fires many times per gesture; loading keeps this from
                        // starting a second request for the same page, and morePages stops
                        // requests after a short page.
                        if (!loading && morePages && last >= posts.size - 1) {
                            page++
                            load()
                        }
                    }
                })
            }
        }
    }

    /**
     * Reloads from the first page on every resume, so a board just created or commented on shows.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        load()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The grant result is not looked at: a denial also reloads, load then calls fetch(null),
        // and for nearby that reaches showBoards(null), which clears the list and shows the empty
        // state.
        if (requestCode == REQUEST_LOCATION) {
            page = 1
            load()
        }
    }

    /**
     * The device's last location is taken when it may be read; "mine" loads without one, but uses
     * it for the distances shown.
     */
    @SuppressLint("MissingPermission")
    private fun load() {
        loading = true
        // Coarse location being granted is enough to read the last known location here.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // lastLocation can succeed with a null value when the device has no fix; fetch then
            // behaves as in the denied case.
            LocationServices.getFusedLocationProviderClient(context).lastLocation.addOnSuccessListener { fetch(it) }
        } else {
            fetch(null)
        }
    }

    private fun fetch(location: Location?) {
        // The location arrives later; the page may be gone by then.
        if (!isAdded) return
        // Overwritten on every load, so details and distances use the latest value, even a null
        // one.
        this.location = location
        // The "mine" list always asks the presenter; nearby without a location makes no request
        // and ends paging at once through showBoards(null).
        when {
            !nearby -> presenter.loadRelatedBoards(page, LIMIT)
            location != null -> presenter.loadNearbyBoards(location, page, LIMIT)
            else -> showBoards(null)
        }
    }

    /**
     * A bar in the page rather than the base class's dialog: loading starts in onResume, while the
     * fragment manager may not run transactions.
     */
    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    /**
     * A null list (an error, or no location for nearby) ends the paging.
     */
    override fun showBoards(boards: List<BoardModel>?) {
        loading = false
        // For a null list, null == LIMIT gives false; a full page of 20 gives true, and a page of
        // 7 gives false.
        morePages = boards?.size == LIMIT
        // Page 1 replaces the list; later pages are appended to what is already there.
        if (page == 1) {
            posts.clear()
        }
        boards?.forEach {
            // Each board becomes a HEADER Post carrying the board id, the owner's picture, name
            // and id, the creation time, the post count, the position and the text, in the order
            // Post's constructor takes them.
            posts.add(Post(it.id, it.owner?.pictureUrl, "" + it.owner?.firstName + " " + it.owner?.lastName,
                    it.createdAt, it.posts, it.lat, it.lng, it.text, it.owner?.id, Post.PostType.HEADER.type))
        }
        if (page == 1) {
            // A new adapter on page 1 also carries the current location into the rows; later pages
            // only call notifyDataSetChanged on the adapter built from this posts list.
            rvBoards.adapter = PostsRecyclerAdapter(context, posts, location)
        } else {
            rvBoards.adapter?.notifyDataSetChanged()
        }
        // The check uses all loaded posts, not the last page, so an empty page 3 leaves the
        // earlier boards showing.
        emptyState.visibility = if (posts.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        private const val TITLE = "title"
        /**
         * Page size sent with each request, and the count that decides whether another page may
         * follow.
         */
        private const val LIMIT = 20
        /**
         * Request code that onRequestPermissionsResult matches to recognise its own location
         * request.
         */
        private const val REQUEST_LOCATION = 1

        /**
         * The title is stored in the arguments, so a page recreated by the system keeps its kind.
         */
        fun newInstance(title: String): CommunityPageFragment {
            val page = CommunityPageFragment()

            val bundle = Bundle()
            bundle.putString(TITLE, title)
            page.arguments = bundle

            return page
        }
    }
}
