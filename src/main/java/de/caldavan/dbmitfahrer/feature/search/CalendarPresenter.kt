/*
 * Loads search data for one origin/destination pair and hands it to the attached ICalendarView.
 * Each method shows progress, runs its ApiManager request on the IO scheduler and receives the
 * result on the Android main thread. It then updates the view inside doWithView, hiding progress,
 * or passes error.message to showError on failure. Every disposable goes to addSubscription, so
 * the base presenter keeps it after the method returns.
 */
package de.caldavan.dbmitfahrer.feature.search

import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager
import de.caldavan.dbmitfahrer.model.GroupSimpleModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.joda.time.DateTime

class CalendarPresenter : BasePresenterImpl<ICalendarView>(), ICalendarPresenter {

    /**
     * On success the view gets the future dates first, then the search date, then the sorted
     * groups. A null future or result list only skips its own step, and setSearchDate still runs.
     */
    override fun loadGroups(originId: Long, destId: Long, time: String, radius: Int) {
        view?.showProgress()
        val disposable = ApiManager.searchGroups(originId, destId, time, radius)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    doWithView {
                        response.future?.apply {
                            // Entries without a day are dropped, so three entries with one null
                            // day give two dates.
                            view?.showFutureDates(mapNotNull { it.day })
                        }
                        view?.setSearchDate(time)
                        response.result?.apply {
                            // groups are shown in order of their departure time
                            val result = map { GroupSimpleModel.createFromSearch(it) }.toMutableList()
                            // Sorting is by the instant that DateTime.parse reads from originTime,
                            // not by the raw text, so times written with different offsets still
                            // order by real departure.
                            result.sortBy { DateTime.parse(it.originTime) }
                            view?.showResult(result)
                        }
                    }
                    view?.hideProgress()
                }, { error ->
                    doWithView {
                        view?.hideProgress()
                        view?.showError(error.message)
                    }
                })
        addSubscription(disposable)
    }

    override fun loadPeopleOnConnection(originId: Long, destId: Long, time: String, radius: Int) {
        view?.showProgress()
        val disposable = ApiManager.loadPeopleOnConnection(originId, destId, time, radius)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    doWithView {
                        view?.showPeopleOnConnection(response.users)
                        view?.hideProgress()
                    }
                }, { error ->
                    doWithView {
                        view?.hideProgress()
                        view?.showError(error.message)
                    }
                })
        addSubscription(disposable)
    }

    override fun addTravelInterest(originDate: String, originTime: String, originId: String, destId: String) {
        view?.showProgress()
        // The last argument is always true here. On success the view is sent to the group whose id
        // comes back.
        val disposable = ApiManager.addTravelInterest(originDate, originTime, originId, destId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    doWithView {
                        view?.hideProgress()
                        view?.redirectToGroup(response.id)
                    }
                }, { error ->
                    doWithView {
                        view?.hideProgress()
                        view?.showError(error.message)
                    }
                })
        addSubscription(disposable)
    }
}
