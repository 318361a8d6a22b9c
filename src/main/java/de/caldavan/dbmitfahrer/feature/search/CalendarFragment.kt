/*
 * Shows the carpool groups found for one origin and destination pair on a selected date, with a
 * calendar strip for moving between dates. getInstance packs the ids, names, date, radius and
 * region codes into the arguments, and onViewCreated reads them back into fields. onResume and
 * every calendar action ask the presenter for groups. The presenter answers through showResult,
 * and an empty answer starts a second request for people on the connection, which comes back
 * through showPeopleOnConnection. The lateinit views are assigned only in setupViews, so it must
 * run before onViewCreated touches calendar, tvOrigin or tvDest.
 */
package de.caldavan.dbmitfahrer.feature.search

import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.squareup.picasso.Picasso
import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpFragment
import de.caldavan.dbmitfahrer.feature.group.GroupActivity
import de.caldavan.dbmitfahrer.feature.groupslist.GroupsRecyclerAdapter
import de.caldavan.dbmitfahrer.legacy.Helpers.CircleTransform
import de.caldavan.dbmitfahrer.model.GroupSimpleModel
import de.caldavan.dbmitfahrer.model.UserSearchModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class CalendarFragment : BaseMvpFragment<CalendarPresenter>(), ICalendarView {
    override val presenter = CalendarPresenter()
    override val getLayoutResourceId = R.layout.fragment_calendar

    private lateinit var rvGroups: RecyclerView
    private lateinit var tvOrigin: TextView
    private lateinit var tvDest: TextView
    private lateinit var calendar: CalendarView
    private lateinit var progress: ProgressBar
    private lateinit var emptyState: CardView
    private lateinit var imagesContainer: LinearLayout
    private lateinit var tvEmptyTitle: TextView
    private lateinit var tvBeTheFirst: TextView
    private lateinit var btnCreate: Button
    private lateinit var sameTicketImage: ImageView

    /**
     * The date used by every reload and by the create button check, parsed elsewhere as
     * yyyy-MM-dd. The calendar actions do not write it; only onViewCreated and setSearchDate do.
     */
    private var date = ""

    /**
     * -1 stays here when the argument is missing, because onViewCreated passes the current value
     * as the getLong default.
     */
    private var originId: Long = -1
    private var destId: Long = -1
    /**
     * getInt is called without a default, so a missing radius argument becomes 0 rather than -1.
     * getInstance always writes it, with -1 when the caller gives none.
     */
    private var radius: Int = -1

    private lateinit var originName: String
    private lateinit var destName: String

    private var viewState: CalendarViewState = CalendarViewState.LOADING

    /**
     * Each callback tells the listener about the new date and reloads groups for it. Only
     * onDayClicked also moves the calendar's own date, since the arrow clicks come from the
     * calendar itself.
     */
    private val actions = object: DaysRecyclerAdapter.ICalenderActions {
        override fun onDayClicked(date: String) {
            calendar.date = date
            changeCalendarDataListener?.calendarDateUpdate(date)
            presenter.loadGroups(originId, destId, date, radius)
        }

        override fun onLeftClicked(date: String) {
            changeCalendarDataListener?.calendarDateUpdate(date)
            presenter.loadGroups(originId, destId, date, radius)
        }

        override fun onRightClicked(date: String) {
            changeCalendarDataListener?.calendarDateUpdate(date)
            presenter.loadGroups(originId, destId, date, radius)
        }
    }

    /**
     * Lets a host hear about every date the user picks in the calendar, because this fragment's
     * date field is not updated by those clicks.
     */
    interface ChangeCalendarDataListener {
        fun calendarDateUpdate(date: String)
    }

    var changeCalendarDataListener: ChangeCalendarDataListener? = null

    /**
     * Opens the tapped group in GroupActivity, the same way redirectToGroup does.
     */
    private val groupsClickListener = object : GroupsRecyclerAdapter.GroupClickListener {
        override fun onGroupClicked(groupId: Long?) {
            context.startActivity(GroupActivity.newIntent(context, groupId))
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments.run {
            date = getString(DATE)
            originId = getLong(ORIGIN_ID, originId)
            destId = getLong(DEST_ID, destId)
            radius = getInt(RADIUS)
        }

        // The calendar gets its starting date before its actions, so clicks are only wired up once
        // the date from the arguments is in place.
        calendar.date = date
        calendar.actions = actions

        arguments.run {
            originName = getString(ORIGIN_NAME)
            destName = getString(DEST_NAME)
            tvOrigin.text = originName
            tvDest.text = destName
        }
    }

    /**
     * Reloads on every return to the foreground, using whatever date is stored at that moment.
     */
    override fun onResume() {
        super.onResume()
        presenter.loadGroups(originId, destId, date, radius)
    }

    /**
     * The selected date parses to midnight and is compared with the start of today, so today still
     * shows the button. If the string cannot be parsed, the button stays visible.
     */
    private fun showOrHideAddGroupButtons(date: String) {
        val currentDate = Date()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        var selectedDate = currentDate


        var showButtons = true

        try {
            selectedDate = dateFormat.parse(date)
            // Formatting now and then parsing it back drops the time of day. A selected day equal
            // to today therefore parses to the same midnight and is not before it.
            showButtons = !selectedDate.before(dateFormat.parse(dateFormat.format(currentDate)))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        if (showButtons) {
            btnCreate.visibility = View.VISIBLE
        } else {
            btnCreate.visibility = View.GONE
        }
    }

    /**
     * Every content view is hidden first, then only the views of the new state are shown, so
     * states never mix. btnCreate is not reset here: it keeps the visibility set by
     * showOrHideAddGroupButtons, except WITH_RESULTS, which hides it. LOADING shows only the
     * progress bar.
     */
    private fun updateViewState(newState: CalendarViewState) {
        emptyState.visibility = View.GONE
        rvGroups.visibility = View.GONE
        tvBeTheFirst.visibility = View.GONE
        tvEmptyTitle.visibility = View.GONE
        imagesContainer.visibility = View.GONE
        hideProgress()

        when (newState) {
            CalendarViewState.WITH_RESULTS -> {
                rvGroups.visibility = View.VISIBLE
                btnCreate.visibility = View.GONE
            }
            CalendarViewState.NO_RESULTS_NO_USERS -> {
                emptyState.visibility = View.VISIBLE
                tvBeTheFirst.visibility = View.VISIBLE
            }
            CalendarViewState.NO_RESULTS_BUT_USERS -> {
                emptyState.visibility = View.VISIBLE
                imagesContainer.visibility = View.VISIBLE
                tvEmptyTitle.visibility = View.VISIBLE
            }

            CalendarViewState.LOADING -> showProgress()
        }
    }

    /**
     * The button check runs first. If groups are found, WITH_RESULTS then hides the button again.
     * An empty list changes no views yet; the state is set only when the people request answers.
     */
    override fun showResult(list: List<GroupSimpleModel>) {
        showOrHideAddGroupButtons(date)
        if (list.isEmpty()) {
            presenter.loadPeopleOnConnection(originId, destId, date, radius)
        } else {
            updateViewState(CalendarViewState.WITH_RESULTS)
            // A new adapter is built on each result, so the list always shows exactly the latest
            // answer.
            GroupsRecyclerAdapter(context, list, groupsClickListener).also {
                rvGroups.adapter = it
            }
            val originRegion = arguments.getString(ORIGIN_REGION)
            val destRegion = arguments.getString(DEST_REGION)
            // True only when both region codes are "NI" or "HB". For example, NI to HB shows the
            // image, while NI to any other code, or a missing code, hides it.
            val inSameRegion = (originRegion == "NI" || originRegion == "HB")
                    && (destRegion == "NI" || destRegion == "HB")
            sameTicketImage.visibility = if (inSameRegion) View.VISIBLE else View.GONE

        }
    }

    override fun showPeopleOnConnection(people: List<UserSearchModel>?) {
        val originRegion = arguments.getString(ORIGIN_REGION)
        val destRegion = arguments.getString(DEST_REGION)
        // Same region test as in showResult, but it also needs a non-null list with at most
        // MAX_PEOPLE_ON_CONNECTION entries. For example, 20 people with both regions in NI or HB
        // shows the image, and 21 hides it.
        val inSameRegion = people != null
                && people.size <= MAX_PEOPLE_ON_CONNECTION
                && (originRegion == "NI" || originRegion == "HB")
                && (destRegion == "NI" || destRegion == "HB")
        sameTicketImage.visibility = if (inSameRegion) View.VISIBLE else View.GONE

        // With a null list, only the image visibility has been set and the previous view state
        // stays on screen.
        if (people == null) return

        if(people.isNotEmpty()) {
            updateViewState(CalendarViewState.NO_RESULTS_BUT_USERS)
            fillWithImages(people)
        } else {
            updateViewState(CalendarViewState.NO_RESULTS_NO_USERS)
        }
    }

    /**
     * Earlier avatars are removed first, so repeated answers do not pile up in the container.
     */
    private fun fillWithImages(people: List<UserSearchModel>) {
        imagesContainer.removeAllViews()
        val resources = context.resources
        val margin = 42f
        val overlapMargin = -12f
        // Converts the 42dp size and the -12dp overlap to pixels. At density 2.0 that gives 84px
        // squares, each shifted 24px left over the one before. toInt then cuts off any fraction.
        val marginInDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                resources.displayMetrics)
        val overlapMarginInDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, overlapMargin,
                resources.displayMetrics)
        var isFirstImage = true
        // only the first seven pictures are shown, overlapping each other
        for ((counter, user) in people.withIndex()) {
            if (counter > 6) continue
            ImageView(context).also {
                LinearLayout.LayoutParams(marginInDp.toInt(), marginInDp.toInt())
                        .let { params ->
                            if (!isFirstImage) {
                                params.leftMargin = overlapMarginInDp.toInt()
                            }
                            it.layoutParams = params
                        }
                // Picasso loads each picture on its own and crops it to a circle with
                // CircleTransform once it arrives.
                Picasso.with(context)
                        .load(user.pictureUrl)
                        .transform(CircleTransform())
                        .into(it)
                imagesContainer.addView(it)
            }
            isFirstImage = false
        }
    }

    /**
     * The dates are handed to the calendar before initDates, which runs after every update.
     */
    override fun showFutureDates(future: List<String>) {
        calendar.eventDates = future
        calendar.initDates()
    }

    /**
     * Called from outside this class. Apart from onViewCreated, this is the only writer of date,
     * which onResume, showResult and addTravelInterest read.
     */
    override fun setSearchDate(date: String) {
        this.date = date
    }

    /**
     * Hides the empty card and registers interest for the current date at the fixed time "12:00".
     * The ids are sent as strings.
     */
    fun addTravelInterest() {
        emptyState.visibility = View.GONE
        presenter.addTravelInterest(
                date, "12:00",
                originId.toString(), destId.toString())
    }

    /**
     * Binds every lateinit view. The groups list gets a vertical LinearLayoutManager, and the
     * create button is wired to addTravelInterest.
     */
    override fun setupViews(view: View?) {
        view?.run {
            findViewById<RecyclerView>(R.id.rv_groups).apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                rvGroups = this
            }
            tvOrigin = findViewById(R.id.tv_origin)
            tvDest = findViewById(R.id.tv_dest)
            calendar = findViewById(R.id.view_calendar)
            progress = findViewById(R.id.progressBar)
            emptyState = findViewById(R.id.card_empty)
            imagesContainer = findViewById(R.id.images_container)
            tvEmptyTitle = findViewById(R.id.tv_empty_title)
            tvBeTheFirst = findViewById(R.id.tv_be_the_first)

            sameTicketImage = findViewById(R.id.sameTicketImage)

            findViewById<Button>(R.id.btn_create_group).apply {
                setOnClickListener { addTravelInterest() }
                btnCreate = this
            }
        }
    }

    override fun redirectToGroup(groupId: Long?) {
        context.startActivity(GroupActivity.newIntent(context, groupId))
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    enum class CalendarViewState {
        LOADING, WITH_RESULTS, NO_RESULTS_BUT_USERS, NO_RESULTS_NO_USERS
    }

    /**
     * The keys are private, so arguments can only be built in the expected shape through
     * getInstance.
     */
    companion object {
        private const val DATE = "date"
        private const val ORIGIN_ID = "origin_id"
        private const val ORIGIN_NAME = "origin_name"
        private const val DEST_ID = "dest_id"
        private const val DEST_NAME = "dest_name"
        private const val RADIUS = "radius"
        private const val ORIGIN_REGION = "ORIGIN_REGION"
        private const val DEST_REGION = "DEST_REGION"
        private const val MAX_PEOPLE_ON_CONNECTION = 20

        /**
         * radius defaults to -1. All eight values go into one Bundle, which becomes the new
         * fragment's arguments.
         */
        fun getInstance(originId: Long, originName: String, destId: Long,
                        destName: String, date: String, radius: Int = -1,
                        originRegion: String, destRegion: String): CalendarFragment {
            return Bundle().run {
                putLong(ORIGIN_ID, originId)
                putString(ORIGIN_NAME, originName)
                putLong(DEST_ID, destId)
                putString(DEST_NAME, destName)
                putString(DATE, date)
                putInt(RADIUS, radius)
                putString(ORIGIN_REGION, originRegion)
                putString(DEST_REGION, destRegion)
                CalendarFragment().apply { arguments = this@run }
            }
        }
    }
}
