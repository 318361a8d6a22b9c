/*
 * Loads every group for the list view. It shows progress, fetches through ApiManager on the IO
 * scheduler and switches to the main thread. It converts the result with
 * realmManager.createSimpleGroupList and hands the list to the view. Success and failure both hide
 * progress before anything else. An IndexOutOfBoundsException is shown as an empty list, and any
 * other error goes to showError. The disposable is passed to addSubscription.
 */
package de.caldavan.dbmitfahrer.feature.groupslist

import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GroupsListPresenter : BasePresenterImpl<IGroupsListView>(), IGroupsListPresenter {
    override fun loadAllGroups() {
        view?.showProgress()
        // map comes after observeOn, so createSimpleGroupList runs on the main thread, not on the
        // IO thread.
        val disposable =
                ApiManager.loadAllGroups()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { realmManager.createSimpleGroupList(it) }
                        .subscribe({
                            doWithView {
                                view?.hideProgress()
                                view?.showGroups(it)
                            }
                        }, {
                            doWithView {
                                view?.hideProgress()
                                // The view gets either an empty list, which shows the empty-state
                                // card, or the exception's message, which may be null.
                                when(it) {
                                    is IndexOutOfBoundsException -> {
                                        // treated as an empty group list
                                        view?.showGroups(emptyList())
                                    }
                                    else -> view?.showError(it.message)
                                }
                            }
                        })
        addSubscription(disposable)
    }
}
