/*
 * Loads favorites through ApiManager on an IO thread. It shows progress first, then, on the main
 * thread, hides progress on both the success and the error path before passing on the list or the
 * error message.
 */
package de.caldavan.dbmitfahrer.feature.friends

import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FriendsListPresenter : BasePresenterImpl<IFriendsListView>(), IFriendsListPresenter {

    override fun loadFriends() {
        // Runs on the calling thread before the request starts. Both result callbacks below hide
        // it again, so progress never stays on after either outcome.
        view?.showProgress()
        val disposable: Disposable = ApiManager.loadFavorites()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            doWithView(Runnable {
                                view?.hideProgress()
                                view?.showFriends(result)
                            })
                        },
                        { throwable ->
                            doWithView(Runnable {
                                view?.hideProgress()
                                view?.showError(throwable.message)
                            })
                        }
                )

        addSubscription(disposable)
    }
}
