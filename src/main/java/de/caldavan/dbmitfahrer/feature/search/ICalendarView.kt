/*
 * Declares the calendar view's display calls: group results, future dates, people on a connection
 * (the list may be null), the search date, and redirecting to a group.
 */
package de.caldavan.dbmitfahrer.feature.search

import de.caldavan.dbmitfahrer.base.IBaseView
import de.caldavan.dbmitfahrer.model.GroupSimpleModel
import de.caldavan.dbmitfahrer.model.UserSearchModel

interface ICalendarView : IBaseView {
    fun showResult(list: List<GroupSimpleModel>)
    fun showFutureDates(future: List<String>)
    fun redirectToGroup(groupId: Long?)
    fun setSearchDate(date: String)
    fun showPeopleOnConnection(people: List<UserSearchModel>?)
}
