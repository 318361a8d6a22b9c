/*
 * Declares the calendar presenter's requests: load groups or people for origin and destination
 * ids, a time and a radius, or add a travel interest.
 */
package de.caldavan.dbmitfahrer.feature.search

import de.caldavan.dbmitfahrer.base.IBasePresenter

interface ICalendarPresenter : IBasePresenter {
    fun loadGroups(originId: Long, destId: Long, time: String, radius: Int)
    fun addTravelInterest(originDate: String, originTime: String, originId: String, destId: String)
    fun loadPeopleOnConnection(originId: Long, destId: Long, time: String, radius: Int)
}
