/*
 * Fetches community boards through ApiManager and passes them to an ICommunityView. Each load
 * first shows progress, runs the request on the io scheduler and handles the result on the Android
 * main thread inside doWithView. On success it hides progress and shows the boards; on error it
 * also shows the message. The subscription is handed to addSubscription from BasePresenterImpl.
 */
package de.caldavan.dbmitfahrer.feature.community

import android.location.Location

import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Implementation of community presenter
 */
class CommunityPresenter : BasePresenterImpl<ICommunityView>(), ICommunityPresenter {

    override fun loadRelatedBoards(page: Int?, limit: Int?) {
        view?.showProgress()

        // subscribeOn keeps the network call off the main thread, while observeOn brings both
        // callbacks back to it so the view may be touched.
        addSubscription(ApiManager.loadRelatedBoards(page, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    doWithView {
                        view?.hideProgress()
                        view?.showBoards(it)
                    }
                }, {
                    doWithView {
                        view?.hideProgress()
                        view?.showError(it.message)
                        // Null is passed after an error, so the view is told the load ended
                        // without boards.
                        view?.showBoards(null)
                    }
                }))
    }

    override fun loadNearbyBoards(location: Location?, page: Int?, limit: Int?) {
        view?.showProgress()

        // No request is made when location is null; the progress is then hidden again.
        location?.let {
            // Same pipeline as loadRelatedBoards, with the coordinates taken from the non-null
            // location.
            addSubscription(ApiManager.loadNearbyBoards(location.latitude, location.longitude, page, limit)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        doWithView {
                            view?.hideProgress()
                            view?.showBoards(it)
                        }
                    }, {
                        doWithView {
                            view?.hideProgress()
                            view?.showError(it.message)
                            view?.showBoards(null)
                        }
                    }))
        } ?: view?.hideProgress()
    }
}
