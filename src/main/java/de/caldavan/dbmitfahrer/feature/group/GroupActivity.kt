/*
 * Shows one group's details and members, reading the group id from the launching intent and
 * reloading the group through the presenter after every change (join, invite, connection update).
 * The presenter answers through the view callbacks: onGroupLoaded fills the header, details and
 * buttons and rebuilds the time chooser fragment, and showMembers rebuilds the member list. The
 * views are bound once in initViews, which must run before any of them is touched. The details
 * section expands and collapses through toggleAnim, whose state is kept in wasAnimated. An edit
 * screen and a time chooser fragment feed changes back through onActivityResult and onTimeChosen.
 */
package de.caldavan.dbmitfahrer.feature.group

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpActivity
import de.caldavan.dbmitfahrer.feature.group.choosetime.ChooseTimeFragment
import de.caldavan.dbmitfahrer.feature.group.choosetime.TimeChooserInterface
import de.caldavan.dbmitfahrer.feature.group.edit.EditGroupDetailsActivity
import de.caldavan.dbmitfahrer.feature.publicprofile.ProfileActivity
import de.caldavan.dbmitfahrer.legacy.Helpers.DateTimeTools
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.MessagesActivity
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.ShareActivity
import de.caldavan.dbmitfahrer.model.ConnectionExtendedModel
import de.caldavan.dbmitfahrer.model.GroupModel
import de.caldavan.dbmitfahrer.model.MemberDTO
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Acts as the IGroupView the presenter calls back, and as the TimeChooserInterface the chooser
 * fragment reports to.
 */
class GroupActivity : BaseMvpActivity<GroupPresenter>(), IGroupView, TimeChooserInterface {

    override val presenter = GroupPresenter()
    /**
     * True while the details section is expanded; only toggleAnim flips it.
     */
    private var wasAnimated: Boolean = false
    /**
     * Built in setupAnimation and shared with directAnimator; both animate the same header
     * drawable in opposite directions.
     */
    private var reverseAnimator: ObjectAnimator? = null
    private var directAnimator: ObjectAnimator? = null
    /**
     * Set in onGroupLoaded only when freeSlots is exactly zero; a null freeSlots leaves it false.
     */
    private var fullGroup: Boolean = false

    override val getLayoutResourceId: Int = R.layout.activity_group_details_new

    /**
     * Format for today's date.
     */
    private val todayDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * Whether the time chooser fragment is currently shown; toggleChooser reads it to choose add
     * or remove.
     */
    private var expanded: Boolean = false
    /**
     * Rebuilt on every onGroupLoaded, so it always carries the latest origin, destination and
     * date.
     */
    private var timeFragment: ChooseTimeFragment? = null
    /**
     * Starts at -1 but takes the group's value on load, which may be null.
     */
    private var destId: Long? = -1L
    private var originId: Long? = -1L
    /**
     * Replaced in onCreate with today's date plus "T12:00", then by the group's real time when
     * showTimeHeader runs; handed to the edit screen.
     */
    private var originTime: String = "12:00"
    private var destTime: String = "12:00"
    /**
     * Filled from the loaded group and overwritten by the edit screen's result.
     */
    private var ticketName: String = ""
    private var description: String = ""
    /**
     * Both station names are only forwarded to ShareActivity.
     */
    private var originStation: String? = ""
    private var destStation: String? = ""
    private lateinit var groupDetailsHeaderText: TextView
    private lateinit var cardView: CardView
    private lateinit var rvMembers: RecyclerView
    private lateinit var headerContainer: FrameLayout
    private lateinit var tvPrice: TextView
    private lateinit var detailsWrapper: RelativeLayout
    private lateinit var detailsText: TextView
    private lateinit var tvShare: TextView
    private lateinit var tvLeave: TextView
    private lateinit var fab: FloatingActionButton
    private lateinit var btnJoin: Button
    private lateinit var membersLeftText: TextView
    private lateinit var actionsWrapper: LinearLayout
    private lateinit var membersWrapper: RelativeLayout
    private lateinit var ticketBuyerHeader: TextView
    private lateinit var ticketBuyerName: TextView
    private lateinit var scrollView: ScrollView
    private lateinit var iconEdit: ImageView

    /**
     * Holds the group's origin time; the part before "T" becomes the chooser's date.
     */
    private var groupDate: String = ""
    /**
     * Stays null until the menu is inflated, which is why onGroupLoaded updates it with a safe
     * call.
     */
    private var timeMenuItem: MenuItem? = null
    private var adapter: MembersRecyclerAdapter? = null

    /**
     * Stays -1 if the launching intent carried no id.
     */
    private var groupId: Long = -1L
    private var joinedGroup: Boolean = false

    /**
     * A name typed in the member list becomes an invite; onUserAdded then reloads the group.
     */
    private val inputListener = object : MembersRecyclerAdapter.InputListener {
        override fun onNameTyped(name: String) {
            presenter.inviteUser(groupId, name)
        }
    }

    private val onClickListener = object : MembersRecyclerAdapter.OnMemberClickedListener {
        override fun onMemberClicked(userId: Long?) {
            startActivity(ProfileActivity.newIntent(this@GroupActivity, userId))
        }
    }

    /**
     * initViews runs first because the lines below use its lateinit views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()

        // With the "yyyy-MM-dd" format the result looks like "yyyy-MM-ddT12:00", the same shape as
        // the times the group supplies.
        originTime =
                this@GroupActivity.todayDateFormat.format(System.currentTimeMillis()) + "T" + "12:00"
        destTime =
                this@GroupActivity.todayDateFormat.format(System.currentTimeMillis()) + "T" + "12:00"

        // Lets the wrapper animate its size when toggleAnim changes the text's line limit or the
        // buyer rows' visibility.
        detailsWrapper.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        groupId = intent.getLongExtra(GROUP_ID, -1)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back)

        // Passes the current ids, times and description, so the edit screen starts from what was
        // last loaded.
        iconEdit.setOnClickListener {
            startActivityForResult(EditGroupDetailsActivity.newIntent(this, groupId, originId, destId, originTime, destTime, description), REQUEST_DETAILS)
        }
        presenter.loadGroup(groupId)
        tvLeave.setOnClickListener {
            presenter.leaveGroup(groupId)
        }
    }

    /**
     * Only an OK result from the edit screen is handled; a missing extra keeps the previous value.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_DETAILS && resultCode == Activity.RESULT_OK) {
            data?.getStringExtra(EditGroupDetailsActivity.TICKET_NAME)?.let {
                ticketName = it
            }
            data?.getStringExtra(EditGroupDetailsActivity.DETAILS)?.let {
                description = it
            }
            // Expands the section, showing the buyer rows and the whole text, unless it already is.
            if (!wasAnimated) toggleAnim()
            // Needed because onGroupLoaded hides the text when the stored hint was blank.
            detailsText.visibility = View.VISIBLE
            detailsText.text = description
            ticketBuyerName.text = ticketName
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_new_group, menu)
        // Kept so onGroupLoaded can show the time option only to members.
        timeMenuItem = menu?.findItem(R.id.action_choose_time)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_choose_time -> {
                toggleChooser()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shows the chooser in fragment_container and hides the FAB, or removes it and shows the FAB
     * again, with slide animations.
     */
    override fun toggleChooser() {
        val transaction = supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)

        if (!expanded) {
            transaction.replace(R.id.fragment_container, timeFragment)
            fab.hide()
        } else {
            transaction.remove(timeFragment)
            fab.show()
        }
        transaction.commit()
        // Flipped after the commit so the next call does the opposite.
        expanded = !expanded
    }

    /**
     * Callback once user has picked a connection.
     */
    override fun onTimeChosen(connection: ConnectionExtendedModel) {
        // Asks for confirmation first; on yes the connection is sent, the chooser closes, and
        // didSucceedUpdate later reloads the group.
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.time_dialog_message))
                .setPositiveButton(getString(R.string.yes), DialogInterface.OnClickListener({
                    dialog, _ ->
                    presenter.updateConnection(groupId, connection)
                    toggleChooser()
                    dialog.dismiss()
                }))
                .setNegativeButton(getString(R.string.no), DialogInterface.OnClickListener({
                    dialog, _ ->
                    dialog.dismiss()
                }))
                .create()
                .show()
    }

    /**
     * Reloads so the header shows the new connection.
     */
    override fun didSucceedUpdate(groupId: Long) {
        presenter.loadGroup(groupId)
    }

    /**
     * Binds every lateinit view and wires the listeners that need no group data.
     */
    private fun initViews() {
        scrollView = findViewById(R.id.scroll_view)
        headerContainer = findViewById(R.id.header_container)
        cardView = findViewById(R.id.card_wrapper)
        groupDetailsHeaderText = findViewById(R.id.tv_details_header)
        iconEdit = findViewById(R.id.ic_edit)
        detailsWrapper = findViewById(R.id.details_wrapper)
        detailsText = findViewById(R.id.tv_details)
        ticketBuyerHeader = findViewById(R.id.tv_ticket_buyer)
        ticketBuyerName = findViewById(R.id.tv_buyer_name)
        membersWrapper = findViewById(R.id.members_wrapper)
        membersLeftText = findViewById(R.id.tv_members_left)
        rvMembers = findViewById(R.id.rv_members)
        actionsWrapper = findViewById(R.id.group_actions_wrapper)
        tvShare = findViewById(R.id.tv_share)
        tvLeave = findViewById(R.id.tv_leave)
        fab = findViewById(R.id.fab)
        btnJoin = findViewById(R.id.btn_join)

        // ShareActivity receives the stations and the id as a Long under these keys.
        tvShare.setOnClickListener {
            val i = Intent(applicationContext, ShareActivity::class.java)
            i.putExtra("origin", originStation)
            i.putExtra("destination", destStation)

            i.putExtra("groupId", groupId)
            startActivity(i)
        }

        rvMembers.setHasFixedSize(true)
        rvMembers.layoutManager = LinearLayoutManager(this)

        rvMembers.requestFocus()

        // MessagesActivity receives the id as a String, unlike ShareActivity.
        fab.setOnClickListener {
            startActivity(
                    Intent(this, MessagesActivity::class.java)
                            .putExtra("groupId", groupId.toString())
            )
        }

        btnJoin.setOnClickListener {
            presenter.joinGroup(groupId)
        }

        // Runs after groupDetailsHeaderText is bound, since it puts the drawable on that view.
        setupAnimation()
        scrollView.fullScroll(View.FOCUS_UP)

    }

    override fun didSucceedJoin(groupId: Long) {
        presenter.loadGroup(groupId)
    }

    /**
     * Builds a new adapter on every call, so each reload replaces the whole list.
     */
    override fun showMembers(members: List<MemberDTO>?) {
        adapter = MembersRecyclerAdapter(this, ArrayList(members!!), inputListener, onClickListener)
        // prepare is called only when the joinedGroup and fullGroup flags from the latest
        // onGroupLoaded say the user is a member and a slot is free.
        if (joinedGroup && !fullGroup) {
            adapter?.prepare()
        }
        rvMembers.adapter = adapter
        scrollView.fullScroll(View.FOCUS_UP)
    }

    override fun onUserAdded(userName: String) {
        presenter.loadGroup(groupId)
    }

    override fun closeScreen() {
        finish()
    }

    /**
     * The header has three cases: a fixed-time group (flexible false) gets the full timing header,
     * a flexible group the user joined gets the no-time header, and every other case (flexible
     * null, or flexible and not joined) leaves the header empty.
     */
    override fun onGroupLoaded(group: GroupModel) {
        group.originTime?.let {
            groupDate = it
        }
        joinedGroup = group.joined == true
        fullGroup = group.freeSlots?.compareTo(0) == 0
        // Only members see the time chooser option.
        timeMenuItem?.isVisible = group.joined == true
        if (group.flexible == false) {
            showTimeHeader(group)
        } else if (group.flexible == true && group.joined == true) {
            headerContainer.removeAllViews()
            headerContainer.addView(layoutInflater.inflate(R.layout.header_no_time, headerContainer, false))
        } else {
            headerContainer.removeAllViews()
        }
        originId = group.originId?.toLong()
        destId = group.destId?.toLong()
        description = group.meetingHint ?: ""
        originStation = group.originStation
        destStation = group.destStation

        // Only an explicit joined == false counts as not joined; a null joined shows the member
        // controls and hides the join button.
        fab.visibility = if (group.joined == false) View.GONE else View.VISIBLE
        btnJoin.visibility = if (group.joined == false) View.VISIBLE else View.GONE
        actionsWrapper.visibility = if (group.joined == false) View.GONE else View.VISIBLE
        iconEdit.visibility = if (group.joined == false) View.GONE else View.VISIBLE

        // A null hint makes the comparison false, so the text is shown only for a non-blank hint.
        if (group.meetingHint?.isNullOrBlank() == false) {
            detailsText.visibility = View.VISIBLE
            detailsText.text = group.meetingHint
            // Posted so lineCount is measured after layout; a hint of five lines is then cut to
            // two with an ellipsis.
            detailsText.post(Runnable {
                if (detailsText.lineCount > 2) {
                    detailsText.maxLines = 2
                    detailsText.ellipsize = TextUtils.TruncateAt.END
                }
            })
        } else {
            detailsText.visibility = View.GONE
        }

        ticketName = group.ticketName ?: ""
        // toggleAnim flips the expanded state, and expanding shows the buyer rows; a reload keeps
        // an expanded section expanded.
        if (group.ticketName?.isNullOrBlank() == false) {
            ticketBuyerName.text = group.ticketName
            if (!wasAnimated) toggleAnim()
        } else {
            ticketBuyerHeader.visibility = View.GONE
            ticketBuyerName.visibility = View.GONE
        }

        // Fills the format string with freeSlots.
        membersLeftText.text = String.format(getString(R.string.members_left_formatter), group.freeSlots)
        scrollView.fullScroll(View.FOCUS_UP)

        // A date of "yyyy-MM-ddTHH:mm" gives "yyyy-MM-ddT"; with no origin time groupDate stays
        // empty and the result is just "T".
        val chooserDate = groupDate.split("T")[0] + "T"
        timeFragment = ChooseTimeFragment.getInstance(originId, destId, chooserDate)
    }

    /**
     * Inflates a fresh timing header on each call and swaps it into headerContainer, replacing any
     * earlier header.
     */
    private fun showTimeHeader(group: GroupModel) {
        val headerTiming = layoutInflater.inflate(R.layout.header_group_time, headerContainer, false)

        tvPrice = headerTiming.findViewById(R.id.tv_price)
        val titleTv: TextView = headerTiming.findViewById(R.id.title_date)
        val startTimeTv: TextView = headerTiming.findViewById(R.id.tv_start_time)
        val endTimeTv: TextView = headerTiming.findViewById(R.id.tv_end_time)
        val startStation: TextView = headerTiming.findViewById(R.id.tv_start_station)
        val endStation: TextView = headerTiming.findViewById(R.id.tv_end_station)
        val endTrack: TextView = headerTiming.findViewById(R.id.tv_end_track)
        val startTrack: TextView = headerTiming.findViewById(R.id.tv_start_track)
        val approxTime: TextView = headerTiming.findViewById(R.id.tv_approx_time)

        // The title shows the origin time as a date, and the two time views show the start and end
        // times.
        titleTv.text = DateTimeTools.toFormat(group.originTime, DateTimeTools.F_DATE_MONTH)
        startTimeTv.text = DateTimeTools.toFormat(group.originTime, DateTimeTools.F_TIME)
        endTimeTv.text = DateTimeTools.toFormat(group.destTime, DateTimeTools.F_TIME)

        startStation.text = group.originStation
        endStation.text = group.destStation

        endTrack.text = String.format(getString(R.string.track_formatter), group.destTrack)
        startTrack.text = String.format(getString(R.string.track_formatter), group.originTrack)

        // The travel duration comes from the difference between the origin and destination times.
        approxTime.text = DateTimeTools.getTimeDiff(group.originTime, group.destTime, this)

        tvPrice.text = String.format(getString(R.string.price_formatter), group.travelPrice)

        headerContainer.removeAllViews()
        headerContainer.addView(headerTiming)

        // Copies the group's times into the fields the edit screen receives; null times keep the
        // earlier values.
        group.originTime?.let { originTime = it }
        group.destTime?.let { destTime = it }
    }

    /**
     * Puts the arrow drawable on the header text and builds two 500 ms animators over the full
     * Drawable level range, 0 to 10000, one each way.
     */
    private fun setupAnimation() {
        val d = ContextCompat.getDrawable(this, R.drawable.rotate_acw)
        groupDetailsHeaderText.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null)

        // Converts 8 dp to pixels for the current screen density.
        groupDetailsHeaderText.compoundDrawablePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()

        directAnimator = ObjectAnimator.ofInt(d, "level", 0, 10000).apply { duration = 500 }
        reverseAnimator = ObjectAnimator.ofInt(d, "level", 10000, 0).apply { duration = 500 }
        // Tapping the header text expands or collapses the section.
        groupDetailsHeaderText.setOnClickListener { toggleAnim() }
    }

    /**
     * Expanding shows the buyer rows and lifts the line limit; collapsing limits the text to two
     * lines and hides them. Both request a layout so the wrapper's transition animates.
     */
    private fun toggleAnim() {
        if (!wasAnimated) {
            directAnimator?.start()

            ticketBuyerHeader.visibility = View.VISIBLE
            ticketBuyerName.visibility = View.VISIBLE
            detailsText.maxLines = Integer.MAX_VALUE
            detailsText.requestLayout()
        } else {
            reverseAnimator?.start()
            detailsText.maxLines = 2
            detailsText.requestLayout()
            ticketBuyerHeader.visibility = View.GONE
            ticketBuyerName.visibility = View.GONE
        }
        // Flipped last, so the branch above always acts on the state before the tap.
        wasAnimated = !wasAnimated
    }

    companion object {
        /**
         * Request code under which onActivityResult accepts the edit screen's result.
         */
        const val REQUEST_DETAILS = 666
        private const val GROUP_ID = "group_id"

        /**
         * A null groupId is stored as a null extra, which onCreate then reads as -1.
         */
        fun newIntent(context: Context, groupId: Long?): Intent {
            return Intent(context, GroupActivity::class.java)
                    .putExtra(GROUP_ID, groupId)
        }
    }
}
