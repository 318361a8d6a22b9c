/*
 * Shows a list of calendar days, one row per CalendarDayModel, and forwards taps to an optional
 * callback. The adapter holds a fixed day list, a selected date string and the callback, and
 * passes all three to every row it binds. Each row compares its day's date with that string to
 * decide whether its label is enabled. It shows the hint icon only when the day has groups.
 */
package de.caldavan.dbmitfahrer.feature.search

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.model.CalendarDayModel

class DaysRecyclerAdapter(private val days: List<CalendarDayModel>, private val date: String?, private val
actions: ICalenderActions?) : RecyclerView.Adapter<DaysRecyclerAdapter.DayViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): DayViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_day, parent, false)

        return DayViewHolder(view)
    }

    override fun getItemCount(): Int = days.size

    override fun onBindViewHolder(holder: DayViewHolder?, position: Int) {
        holder?.bind(days[position], date, actions)
    }

    class DayViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val tvName: TextView = view.findViewById(R.id.tv_day)
        private val hint: ImageView = view.findViewById(R.id.img_hint)

        fun bind(day: CalendarDayModel, date: String?, actions: ICalenderActions?) {

            // Only a row whose date string exactly equals the given date is enabled; every other
            // row is shown disabled.
            tvName.isEnabled = day.date == date
            tvName.text = day.name
            hint.visibility = if (day.hasGroups) View.VISIBLE else View.GONE

            // A new listener replaces the old one on every bind, so a recycled view always reports
            // the day it currently shows; with null actions a tap does nothing.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    actions?.onDayClicked(day.date)
                }
            })
        }
    }

    interface ICalenderActions {
        fun onLeftClicked(date: String)
        fun onRightClicked(date: String)
        fun onDayClicked(date: String)
    }
}
