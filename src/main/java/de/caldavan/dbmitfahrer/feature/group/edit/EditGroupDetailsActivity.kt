/*
 * Screen for editing a group's description and picking a ticket for its trip. Its input comes in
 * one nested bundle built by newIntent. onCreate wires up the views and fills in the description,
 * then asks the presenter for tickets matching the origin and destination ids and times; the
 * presenter answers through showTickets, which builds a fresh adapter. The arrow and the adapter
 * both toggle the ticket list between its layout height and full height. The done action sends the
 * update to the presenter when a group id is present and returns the description and/or the chosen
 * ticket name as the activity result.
 */
package de.caldavan.dbmitfahrer.feature.group.edit

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpActivity
import de.caldavan.dbmitfahrer.model.TicketModel

class EditGroupDetailsActivity : BaseMvpActivity<EditPresenter>(), IEditView {

    override val getLayoutResourceId = R.layout.activity_edit_group_details

    companion object {
        const val DETAILS = "details"

        const val ORIGIN_ID = "origin_id"
        const val DEST_ID = "dest_id"
        private const val ORIGIN_TIME = "origin_time"
        private const val DEST_TIME = "dest_time"
        private const val GROUP_ID = "group_id"

        const val TICKET_NAME = "ticket_name"

        private const val BUNDLE = "bundle"

        /**
         * Null ids are stored as -1, so a call with originId = null gives loadTickets an ORIGIN_ID
         * of -1. All values go into one bundle under BUNDLE, which setupViews and loadTickets read
         * back.
         */
        fun newIntent(context: Context, groupId: Long, originId: Long?, destId: Long?, originTime: String, destTime: String, description: String) = Intent(context, EditGroupDetailsActivity::class.java)
                .putExtra(BUNDLE, Bundle().apply {
                    putLong(ORIGIN_ID, originId ?: -1)
                    putLong(DEST_ID, destId ?: -1)
                    putString(ORIGIN_TIME, originTime)
                    putString(DEST_TIME, destTime)
                    putLong(GROUP_ID, groupId)
                    putString(DETAILS, description)
                })
    }

    override val presenter = EditPresenter()

    private lateinit var etDetails: EditText
    private lateinit var rvTickets: RecyclerView
    private lateinit var wrapper: LinearLayout
    private lateinit var arrow: ImageView
    private lateinit var recyclerWrapper: RelativeLayout
    private lateinit var ticketInfo: View
    private var adapter: TicketsRecyclerViewAdapter? = null

    /**
     * False means the list is collapsed to baseHeight; needToStartRotation flips it on every
     * toggle.
     */
    private var rotated = false
    private var groupId = -1L

    private var selectedName = ""
    private var tickets = listOf<TicketModel>()

    /**
     * Set once in setupViews from the list's layout params, before any toggle changes the height.
     */
    private var baseHeight = 0

    private val rotationListener = object : TicketsRecyclerViewAdapter.RotationListener {
        // Collapsed goes to WRAP_CONTENT with the arrow turned 180 degrees; expanded goes back to
        // baseHeight with the arrow at 0. The new params must be reassigned for the height change
        // to take effect.
        override fun needToStartRotation() {
            val params = rvTickets.layoutParams
            if (rotated) {
                params.height = baseHeight
                arrow.animate().rotation(0f).start()
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                arrow.animate().rotation(180f).start()
            }
            rvTickets.layoutParams = params
            rvTickets.requestLayout()
            rotated = !rotated
        }

        // Only the name is kept here; the done action later looks up the matching ticket's id.
        override fun onTicketSelected(ticketName: String) {
            selectedName = ticketName
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back)
        setupViews()
        // setupViews must run first because showTickets uses rvTickets and ticketInfo, lateinit
        // fields that are assigned there.
        loadTickets()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            val handleIntent = Intent()
            // For example, groupId 5 with no ticket chosen gives RESULT_OK with only DETAILS.
            // groupId -1 with ticket "A" gives RESULT_OK with only TICKET_NAME. groupId -1 with no
            // ticket gives RESULT_CANCELED.
            if (groupId != -1L) {
                // find takes the first ticket whose name matches. If there is no match, or
                // selectedName is still empty, a null ticket id is passed.
                presenter.updateGroup(groupId, etDetails.text.toString(), tickets.find { it.getName() == selectedName }?.getId())
                handleIntent.putExtra(DETAILS, etDetails.text.toString())
                setResult(RESULT_OK, handleIntent)
            } else {
                setResult(RESULT_CANCELED)
            }
            // handleIntent is the same object, so with a group id and a ticket the result carries
            // both DETAILS and TICKET_NAME.
            if (selectedName.isNotBlank()) {
                handleIntent.putExtra(TICKET_NAME, selectedName)
                setResult(RESULT_OK, handleIntent)
            } else if (groupId == -1L) {
                setResult(RESULT_CANCELED)
            }
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadTickets() {
        val bundle = intent.getBundleExtra(BUNDLE)
        // DEST_ID and ORIGIN_ID are read without a default. newIntent always writes them, and a
        // missing id arrives as -1.
        groupId = bundle.getLong(GROUP_ID, -1L)
        val destId = bundle.getLong(DEST_ID)
        val originId = bundle.getLong(ORIGIN_ID)
        val originTime = bundle.getString(ORIGIN_TIME)
        val destTime = bundle.getString(DEST_TIME)
        presenter.loadTickets(originId, destId, originTime, destTime)
    }

    private fun setupViews() {
        etDetails = findViewById(R.id.et_group_details)
        val details = intent.getBundleExtra(BUNDLE).getString(DETAILS)
        // A blank description leaves the field empty. Otherwise the cursor is placed after the
        // last character.
        if (details.isNotBlank()) {
            etDetails.setText(intent.getBundleExtra(BUNDLE).getString(DETAILS))
            etDetails.setSelection(details.length)
        }
        rvTickets = findViewById(R.id.rv_tickets)
        wrapper = findViewById(R.id.wrapper)
        recyclerWrapper = findViewById(R.id.rv_wrapper)
        arrow = findViewById(R.id.img_arrow)
        ticketInfo = findViewById(R.id.ticketInfo)
        rvTickets.setHasFixedSize(true)
        rvTickets.layoutManager = LinearLayoutManager(this)
        // Enabling CHANGING lets both containers animate when needToStartRotation changes the
        // list's height.
        wrapper.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        recyclerWrapper.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        baseHeight = rvTickets.layoutParams.height
        arrow.setOnClickListener { rotationListener.needToStartRotation() }
    }

    override fun showTickets(tickets: List<TicketModel>) {
        // The info button shows only the first ticket's description. With no tickets it stays
        // hidden but keeps its space.
        if (tickets.isNotEmpty()) {
            ticketInfo.visibility = View.VISIBLE
            ticketInfo.setOnClickListener {
                AlertDialog.Builder(this)
                        .setMessage(tickets[0].getDesc())
                        .setPositiveButton("Ok", null)
                        .show()
            }
        } else ticketInfo.visibility = View.INVISIBLE
        // Each call builds a new adapter, which starts from the listener's callbacks again. With no
        // tickets it stays unprepared and shows no rows.
        this.tickets = tickets
        adapter = TicketsRecyclerViewAdapter(tickets, rotationListener)
        if (tickets.isNotEmpty()) adapter?.prepare()
        rvTickets.adapter = adapter
    }
}
