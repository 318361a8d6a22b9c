/*
 * Compound view that shows one week of days in a horizontal list under a date header. The left and
 * right buttons replace date through CalendarUtils and report the new value to actions but do not
 * redraw anything. The owner sets date, eventDates and actions, then calls initDates to rebuild
 * the adapter and header.
 */
package de.caldavan.dbmitfahrer.feature.search

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.util.CalendarUtils

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RelativeLayout(context, attrs, defStyle) {

    /**
     * Inflating with this as root attaches layout_calendar to this view. The declaration comes
     * before init, so the layout exists when initView looks up its children.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.layout_calendar, this)
    private lateinit var rvDays: RecyclerView
    private lateinit var tvDate: TextView
    var date: String? = null
    var eventDates: List<String>? = null
    var actions: DaysRecyclerAdapter.ICalenderActions? = null

    init {
        initView()
    }

    private fun initView() {
        tvDate = view.findViewById(R.id.tv_date)
        rvDays = view.findViewById<RecyclerView>(R.id.rv_days).apply {
            setHasFixedSize(true)
            // the week is switched only through the left/right buttons, not by swiping
            layoutManager = object : LinearLayoutManager(this.context) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }.apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        }

        // The new date comes from CalendarUtils alone, not from the current date, and actions is
        // called only when that date is non-null.
        view.findViewById<View>(R.id.left_click).setOnClickListener { view ->
            date = CalendarUtils.getOneWeekDiffDate(false)
            date?.let { actions?.onLeftClicked(it) }
        }

        view.findViewById<View>(R.id.right_click).setOnClickListener { view ->
            date = CalendarUtils.getOneWeekDiffDate(true)
            date?.let { actions?.onRightClicked(it) }
        }
    }

    fun initDates() {
        // Each call creates a new adapter, so the list reflects the date and eventDates held at
        // that moment.
        rvDays.adapter = DaysRecyclerAdapter(CalendarUtils.createDaysList(context, date, eventDates), date, actions)
        tvDate.text = CalendarUtils.formatDate(date)
    }
}
