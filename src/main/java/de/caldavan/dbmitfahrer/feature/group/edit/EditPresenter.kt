/*
 * Requests tickets between two stops within a time window and sends group updates through
 * ApiManager, running the network call on the io scheduler and handling its result on the Android
 * main thread, where the view is called.
 */
package de.caldavan.dbmitfahrer.feature.group.edit

import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EditPresenter : BasePresenterImpl<IEditView>(), IEditPresenter {

    override fun loadTickets(originId: Long, destId: Long, originTime: String, destTime: String) {
        // The ids are sent as decimal strings; the two times pass through unchanged.
        ApiManager.loadTickets(originId.toString(), destId.toString(), originTime, destTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The tickets are saved through realmManager before showTickets gets them, so
                    // both happen on the main thread.
                    realmManager.saveTickets(it)
                    doWithView {
                        showTickets(it)
                    }
                }, {
                    doWithView {
                        showError(it.message)
                    }
                }).let { addSubscription(it) }
    }

    override fun updateGroup(groupId: Long, meetingHint: String?, ticketId: Long?) {
        // Success does nothing here; only a failure reaches the view, as showError with the
        // message, which may be null.
        ApiManager.updateGroup(groupId, meetingHint, ticketId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, {
                    doWithView {
                        showError(it.message)
                    }
                }).let { addSubscription(it) }
    }
}
