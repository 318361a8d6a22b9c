/*
 * Drives the ride search form: two station fields that share one suggestion list adapter, a date
 * picker, a radius picker and a list of recent searches. Typing in the focused field shows that
 * field's suggestion list and asks the presenter to filter, and the presenter's matches come back
 * through showResult into the single hint adapter both lists use. Picking a suggestion or a recent
 * search stores the station id, name and region in the fragment's fields, which the search button
 * then hands to the host activity. The host must implement SearchListener, which onAttach checks,
 * and setupViews must assign the lateinit views before any listener that touches them runs.
 */
package de.caldavan.dbmitfahrer.feature.search.home

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import de.caldavan.dbmitfahrer.App
import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpFragment
import de.caldavan.dbmitfahrer.legacy.Helpers.DefaultAlertDialogBuilder
import de.caldavan.dbmitfahrer.model.RecentSearchModel
import de.caldavan.dbmitfahrer.model.StationModel
import de.caldavan.dbmitfahrer.util.OnBackPressed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SearchHomeFragment : BaseMvpFragment<SearchPresenter>(), ISearchView, DatePickerDialog.OnDateSetListener, OnBackPressed {

    override val presenter: SearchPresenter = SearchPresenter()
    override val getLayoutResourceId = R.layout.fragment_search_home
    private lateinit var btnSearch: Button
    private lateinit var rvFrom: RecyclerView
    private lateinit var rvTo: RecyclerView
    private lateinit var etFrom: EditText
    private lateinit var etTo: EditText
    private lateinit var tvCalendar: TextView
    lateinit var tvRadius: TextView
    private lateinit var rvRecent: RecyclerView
    /**
     * Holds the selected origin and destination data. These are empty until a hint or a recent
     * search sets them, and the search button does nothing while any id or name is blank.
     */
    private var originId = ""
    private var originRegion = ""
    private var destRegion = ""
    private var originName = ""
    private var destName = ""
    private var destId = ""
    /**
     * Holds the search date in yyyy-MM-dd form. setupViews sets it to the current date and
     * onDateSet replaces it.
     */
    private var date = ""
    /**
     * Starts at the default radius shown on screen. After a pick it is always one of radiusList,
     * chosen by dialog position.
     */
    var radius = 50
    val radiusList = listOf(0, 5, 10, 25, 50)
    private var searchListener: SearchListener? = null
    private val calendar = Calendar.getInstance()
    /**
     * These display and search date formats match the two shapes getDate builds, so the initial
     * date and picked dates look the same.
     */
    private val formatter = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
    private val backwardFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private lateinit var datePicker: DatePickerDialog
    private lateinit var fabReverse: FloatingActionButton
    private lateinit var dateWrapper: RelativeLayout
    /**
     * Fills whichever field has focus with the tapped station. The id, region and name are only
     * overwritten when non-null, so a null keeps the previous value. If neither field is focused,
     * the tap is ignored.
     */
    private val hintListener = object : HintRecyclerAdapter.OnClickListener {
        override fun onHintClicked(id: String?, name: String?, primaryRegion: String?) {
            when {
                etFrom.isFocused -> {
                    etFrom.apply {
                        setText(name)
                        name?.let { setSelection(it.length) }
                        primaryRegion?.let { originRegion = it }
                        id?.let { originId = it }
                        name?.let { originName = it }
                    }
                    hideSuggestionsFrom()
                }
                etTo.isFocused -> {
                    etTo.apply {
                        setText(name)
                        name?.let { setSelection(it.length) }
                        primaryRegion?.let { destRegion = it }
                        id?.let { destId = it }
                        name?.let { destName = it }
                    }
                    hideSuggestionsTo()
                }
            }
        }
    }
    /**
     * Both suggestion lists share this one adapter. showSuggestionsFrom and showSuggestionsTo
     * attach it to the list being shown, and showResult refreshes its data.
     */
    private var hintAdapter = HintRecyclerAdapter(emptyList(), hintListener)
    /**
     * Restores a recent search into both fields and the stored ids and names. Regions are read
     * from the station store by id. An id with no stored station leaves the old region in place,
     * while a stored station without a region throws.
     */
    private val listener = object : RecentSearchRecyclerAdapter.OnClickListener {
        override fun onClick(originName: String, originId: String, destName: String, destId: String) {
            etFrom.apply {
                setText(originName)
                setSelection(originName.length)
            }
            etTo.apply {
                setText(destName)
                setSelection(destName.length)
            }

            this@SearchHomeFragment.originName = originName
            this@SearchHomeFragment.originId = originId
            this@SearchHomeFragment.destId = destId
            this@SearchHomeFragment.destName = destName

            App.realmManager.getStationById(originId)?.apply {
                originRegion = primaryRegion
                        ?: throw NullPointerException()
            }
            App.realmManager.getStationById(destId)?.apply {
                destRegion = primaryRegion
                        ?: throw NullPointerException()
            }

            // setText above fires the watcher and may open a suggestion list, so both lists are
            // hidden afterwards. The button and date row are then raised back over them.
            hideSuggestions()
            btnSearch.bringToFront()
            dateWrapper.bringToFront()
        }
    }
    /**
     * Keeps the focused field's suggestion list in step with its text: non-empty text shows the
     * list and filters on it, and empty text hides it. Non-empty text set while no field is
     * focused only triggers the filter.
     */
    private val watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (s.isNotEmpty()) {

                when {
                    etFrom.isFocused -> {
                        showSuggestionsFrom()
                    }
                    etTo.isFocused -> {
                        showSuggestionsTo()
                    }
                }

                presenter.filterList(s.toString())
            } else {
                when {
                    etFrom.isFocused -> hideSuggestionsFrom()
                    etTo.isFocused -> hideSuggestionsTo()
                }
            }

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    }

    /**
     * Fails at once with a clear message when the hosting activity does not implement
     * SearchListener, since the search button reports through it.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            searchListener = context as SearchListener
        } catch (e: ClassCastException) {
            throw ClassCastException("MainActivity must implement " + SearchListener::class.java.simpleName)
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.loadRecentSearch()

        // The picker opens on the current date from the shared calendar, and picked values arrive
        // in onDateSet.
        datePicker = DatePickerDialog(context, this,
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH])
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months count from zero, so one is added before padding.
        date = getDate(year.toString(), (month + 1).toString(), dayOfMonth.toString(), false)
        tvCalendar.text = getDate(year.toString(), (month + 1).toString(), dayOfMonth.toString(), true)
    }

    /**
     * Pads a one-digit month and day with a zero. It returns yyyy-MM-dd for the search or
     * dd.MM.yyyy for display. For example, month "3" and day "7" give "Y-03-07" or "07.03.Y" for
     * year Y.
     */
    private fun getDate(year: String, month: String, dayOfMonth: String, isForTextView: Boolean): String {
        var newMonth = month
        var newDay = dayOfMonth

        if (newMonth.length == 1) {
            newMonth = "0$newMonth"
        }

        if (newDay.length == 1) {
            newDay = "0$newDay"
        }

        if (!isForTextView) {
            return "$year-$newMonth-$newDay"
        }

        return "$newDay.$newMonth.$year"
    }

    override fun setupViews(view: View?) {
        view?.apply {
            // Inside this initializer, calendar still means the class field, so both the shown
            // text and the search date start at the current date.
            val calendar = findViewById<TextView>(R.id.tv_calendar).apply {
                text = formatter.format(calendar.time)
                date = backwardFormatter.format(calendar.time)
                setOnClickListener {
                    datePicker.show()
                }
            }
            tvCalendar = calendar
            tvRadius = findViewById(R.id.tv_radius)
            btnSearch = findViewById(R.id.btn_search)
            rvRecent = findViewById<RecyclerView>(R.id.rv_recent).apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(this.context)
            }
            configureAutoComplete(this)
            // Default setup
            tvRadius.text = String.format(getString(R.string.search_home_formatter), radius)

            tvRadius.setOnClickListener {
                val builder = DefaultAlertDialogBuilder(activity)
                builder.setTitle(getString(R.string.radius_title))

                // Entries are added in radiusList order, so the tapped position indexes radiusList
                // directly. For example, position 2 selects 10.
                val arrayAdapter = ArrayAdapter<String>(activity, android.R.layout.select_dialog_singlechoice)
                for (radius in radiusList) {
                    arrayAdapter.add(String.format(getString(R.string.search_home_formatter), radius))
                }
                builder.apply {

                    setNegativeButton(R.string.cancel, DismissClickListener)
                    setAdapter(arrayAdapter) { _, which ->
                        radius = radiusList[which]
                        tvRadius.text = arrayAdapter.getItem(which)
                    }
                    show()
                }
            }
            // Swaps origin and destination. The watchers are detached while the text is reset, so
            // the swap does not reopen or refilter the suggestions. Names come from the current
            // field text, while ids and regions are exchanged with the also idiom. With originId A
            // and destId B, the right side yields B and sets destId to A, then originId becomes B.
            fabReverse = findViewById(R.id.fab_reverse)
            fabReverse.setOnClickListener {

                etFrom.removeTextChangedListener(watcher)
                etTo.removeTextChangedListener(watcher)

                // Swap names, ids and regions so the search follows the reversed fields
                originName = etTo.text.toString()
                destName = etFrom.text.toString()
                originId = destId.also { destId = originId }
                originRegion = destRegion.also { destRegion = originRegion }

                etFrom.setText(originName)
                etTo.setText(destName)

                etFrom.addTextChangedListener(watcher)
                etTo.addTextChangedListener(watcher)

                hideSuggestions()
            }
            // Only searches when all four ids and names are filled, and passes the date and
            // regions as they stand. The search is first saved as a recent search. The host then
            // receives the search and the same date for its calendar menu.
            btnSearch.setOnClickListener {      // Save search
                val recentSearch = RecentSearchModel("",
                        originId,
                        originName,
                        destId,
                        destName,
                        System.currentTimeMillis())

                if (!originId.isBlank() && !originName.isBlank() && !destId.isBlank() && !destName.isBlank()) {

                    presenter.saveRecentSearch(recentSearch)

                    // Search ride
                    searchListener?.onSearchClicked(
                            originId,
                            originName,
                            destId,
                            destName,
                            date,
                            radius,
                            originRegion,
                            destRegion
                    )

                    searchListener?.showCalendarMenu(
                            date
                    )
                }
            }
            // This row is raised above the suggestion lists when a recent search is restored.
            dateWrapper = findViewById(R.id.calendar_wrapper)
        }
    }

    /**
     * Both suggestion lists start hidden. Losing focus on the origin field hides both lists, while
     * on the destination field it hides only that field's list. Gaining focus with text in the
     * field reopens that field's list.
     */
    private fun configureAutoComplete(view: View) {
        rvFrom = view.findViewById<RecyclerView>(R.id.rv_hint_from).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this.context)
        }
        rvTo = view.findViewById<RecyclerView>(R.id.rv_hint_to).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this.context)
        }
        hideSuggestions()
        etFrom = view.findViewById<EditText>(R.id.et_from).apply {
            addTextChangedListener(watcher)
            onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus && !etFrom.text.isEmpty()) {
                    showSuggestionsFrom()
                } else {
                    hideSuggestions()
                }
            }
        }
        etTo = view.findViewById<EditText>(R.id.et_to).apply {
            addTextChangedListener(watcher)
            onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus && !etTo.text.isEmpty()) {
                    showSuggestionsTo()
                } else {
                    hideSuggestionsTo()
                }
            }
        }
    }

    //region Private implementation

    // region Suggestions
    private fun showSuggestionsTo() {
        // Raises the list above the form and gives it the shared adapter, then has the presenter
        // filter on the current text. The matches come back through showResult.
        rvTo.apply {
            visibility = View.VISIBLE
            this.bringToFront()
            adapter = hintAdapter
        }
        presenter.filterList(etTo.text.toString())
    }

    private fun showSuggestionsFrom() {
        rvFrom.apply {
            visibility = View.VISIBLE
            this.bringToFront()
            adapter = hintAdapter
        }
        presenter.filterList(etFrom.text.toString())
    }

    private fun hideSuggestions() {
        hideSuggestionsTo()
        hideSuggestionsFrom()
    }

    private fun hideSuggestionsTo() {
        rvTo.visibility = View.GONE
    }

    private fun hideSuggestionsFrom() {
        rvFrom.visibility = View.GONE
    }

    private fun isSuggestionsToVisible(): Boolean {
        return rvTo.visibility == View.VISIBLE
    }

    private fun isSuggestionsFromVisible(): Boolean {
        return rvFrom.visibility == View.VISIBLE
    }

    /**
     * onBackPressed uses this to decide whether a back press is consumed.
     */
    private fun isSuggestionsVisible(): Boolean {
        return isSuggestionsToVisible() || isSuggestionsFromVisible()
    }

    // endregion

    // endregion


    // region Interface implementation

    override fun showRecentSearch(list: List<RecentSearchModel>?) {
        // The list is hidden first and shown again only for a non-null list. A null result
        // therefore leaves the recent section hidden, while an empty list still shows it.
        rvRecent.visibility = View.GONE
        list?.let {
            rvRecent.apply {
                visibility = View.VISIBLE
                adapter = RecentSearchRecyclerAdapter(it, listener)
            }
        }
    }

    // endregion

    /**
     * Interface that defines the search button click actions
     */
    interface SearchListener {
        /**
         * date arrives in yyyy-MM-dd form, and radius is one of radiusList or the default 50.
         */
        fun onSearchClicked(originId: String,
                            originName: String,
                            destId: String,
                            destName: String,
                            date: String,
                            radius: Int,
                            originRegion: String,
                            destRegion: String)

        fun showCalendarMenu(date: String)
    }

    /**
     * Receives the presenter's results for the latest filter. Because the adapter is shared,
     * whichever suggestion list is visible shows them.
     */
    override fun showResult(list: List<StationModel>) {
        hintAdapter.updateList(list)
    }


    // region Back Pressed Implementation

    override fun onBackPressed(): Boolean {
        // Returns true when the press only closed open suggestions, and false to let the caller
        // handle it.
        if (isSuggestionsVisible()) {
            hideSuggestions()
            return true
        }
        return false
    }

// endregion


}
