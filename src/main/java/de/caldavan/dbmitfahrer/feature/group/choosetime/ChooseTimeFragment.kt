/*
 * Lets the user pick a departure time of day on a seek bar and lists the connections found for it.
 * The origin and destination ids and a date prefix come in as fragment arguments and are read in
 * onViewCreated. The seek bar maps each step to one minute, shown as text in tvEndTime. Releasing
 * the thumb sends the date prefix joined with that text to the presenter, whose results come back
 * through showConnections into the recycler adapter. A chosen row and the cancel button are both
 * passed on to the hosting activity, which must implement TimeChooserInterface.
 */
package de.caldavan.dbmitfahrer.feature.group.choosetime

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpFragment
import de.caldavan.dbmitfahrer.model.ConnectionExtendedModel
import org.joda.time.Period

class ChooseTimeFragment : BaseMvpFragment<ChooseTimePresenter>(), ITimeView {

    override val presenter: ChooseTimePresenter = ChooseTimePresenter()
    override val getLayoutResourceId: Int = R.layout.fragment_choose_time

    private lateinit var progress: ProgressBar
    private lateinit var chooseYourDepartureTimeText: TextView
    private lateinit var btnCancel: Button
    private lateinit var tvStartTime: TextView
    private lateinit var tvEndTime: TextView
    private lateinit var seekBar: SeekBar
    private lateinit var rvTime: RecyclerView

    /**
     * Half of tvEndTime's measured width, used to center the label over the thumb; it stays -1
     * until the block posted in setupSeekBar runs after layout.
     */
    private var offset = -1

    /**
     * getInstance stores a null id as -1, so these hold -1 when the caller had no id.
     */
    private var originId: Long = -1
    private var destId: Long = -1
    private var todayDate = ""

    /**
     * The date prefix joined with the formatted start or end label; updateTime keeps them in step
     * with the labels.
     */
    private var startDate: String = ""
    private var endDate: String = ""

    companion object {

        // one step per minute of the day
        private const val SEEK_BAR_MAX = 24 * 60

        private const val DATE = "date"

        /**
         * Packs the ids and the date into the argument bundle that onViewCreated reads back.
         */
        fun getInstance(
                originId: Long?,
                destId: Long?,
                date: String
        ): ChooseTimeFragment {
            val fragment = ChooseTimeFragment()

            val args = Bundle()
            args.putLong("origin_id", originId ?: -1)
            args.putLong("dest_id", destId ?: -1)
            args.putString(DATE, date)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var chooserInterface: TimeChooserInterface

    /**
     * A host that does not implement TimeChooserInterface fails here with a ClassCastException
     * naming its class, so the error shows up at attach time.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            this.chooserInterface = context as TimeChooserInterface
        } catch (e: ClassCastException) {
            val activity = context as Activity
            throw ClassCastException(activity.javaClass.simpleName + " must implement TimeInterface")
        }
    }

    private var adapter: TimeRecyclerAdapter? = null

    /**
     * Passes a row picked in the list straight on to the host activity.
     */
    private val ticketInterface = object : TimeRecyclerAdapter.TicketInterface {
        override fun onTicketChosen(connection: ConnectionExtendedModel) {
            chooserInterface.onTimeChosen(connection)
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        originId = arguments.getLong("origin_id")
        destId = arguments.getLong("dest_id")
        todayDate = arguments.getString(DATE)

        adapter = TimeRecyclerAdapter(
                ticketInterface = ticketInterface,
                context = context
        )

        rvTime.adapter = adapter

        setupSeekBar()

        btnCancel.setOnClickListener {
            chooserInterface.toggleChooser()
        }
    }

    override fun showConnections(connections: List<ConnectionExtendedModel>) {
        adapter?.updateList(connections)

        // The hint shows only when the list is empty; INVISIBLE keeps its space in the layout, so
        // the list does not shift.
        chooseYourDepartureTimeText.visibility =
                if (connections.isEmpty()) View.VISIBLE
                else View.INVISIBLE
    }

    private fun setupSeekBar() {
        // With a max of 1440 the thumb starts at step 720, which is noon.
        seekBar.max = SEEK_BAR_MAX
        seekBar.progress = SEEK_BAR_MAX / 2

        val onProgressChangedListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                // keep the time label centered above the thumb
                val width = seekBar.right - seekBar.left
                // Integer math puts the label at the thumb's share of the bar width. For example,
                // with left 0, width 1000 and progress 720 of 1440, x is 500 minus offset.
                tvEndTime.x = seekBar.left + width * progress / seekBar.max - offset.toFloat()

                // Only the end label is updated; nothing in this file calls updateTime with true.
                updateTime(seekBar.progress, false)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) { }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // A search runs only when the thumb is released, not on every step. The query time
                // is the date prefix followed by the label text.
                presenter.loadConnections(originId.toString(), destId.toString(), todayDate+tvEndTime.text)
            }
        }

        // Fills the label for the starting position before the user moves the thumb.
        updateTime(seekBar.progress, false)

        // Posted so it runs after layout, when the widths are known. It centers the label at the
        // bar's midpoint, which matches the noon start.
        seekBar.post {
            offset = tvEndTime.width / 2
            tvEndTime.x = ((seekBar.right + seekBar.left) / 2 - offset).toFloat()
        }

        seekBar.setOnSeekBarChangeListener(onProgressChangedListener)
    }

    /**
     * Formats the minute value into the start or end label and rebuilds the matching date string
     * from it.
     */
    private fun updateTime(value: Int, isStartTime: Boolean) {
        if ( isStartTime ) {
            tvStartTime.text = formatTime(value)

            startDate = todayDate+tvStartTime.text
        } else {
            tvEndTime.text = formatTime(value)
            endDate = todayDate+tvEndTime.text
        }
    }

    private fun formatTime(value: Int): String {
        // Minutes become milliseconds for the Period. For example, 720 gives 43,200,000 ms, which
        // is 12 hours and 0 minutes, formatted as "12" and "00".
        val period = Period(value.toLong() * 60 * 1000)
        return String.format(context.getString(R.string.time_formatter),
                reviseTime(period.hours.toString()),
                reviseTime(period.minutes.toString()))
    }

    /**
     * Pads single digits to two, so "5" becomes "05"; longer strings pass through unchanged.
     */
    private fun reviseTime(time: String): String {
        return if (time.length < 2) {
            "0$time"
        } else {
            time
        }
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    /**
     * Binds every lateinit view that the other methods use; any of them accessed before this runs
     * throws.
     */
    override fun setupViews(view: View?) {
        view?.run {
            progress = findViewById(R.id.progress_bar)
            chooseYourDepartureTimeText = findViewById(R.id.chooseYourDepartureTimeText)
            btnCancel = findViewById(R.id.btn_cancel)
            tvStartTime = findViewById(R.id.tv_start_time)
            tvEndTime = findViewById(R.id.tv_end_time)
            seekBar = findViewById(R.id.seek_bar)
            rvTime = findViewById(R.id.rv_time)

            rvTime.setHasFixedSize(true)
            rvTime.layoutManager = LinearLayoutManager(rvTime.context)
        }
    }
}
