/*
 * Sends a new board post to the server through ApiManager and reports back to the attached view.
 * The request is subscribed on an IO thread, and its result is observed on the main thread. The
 * view gets progress, then either success or the error message.
 */
package de.caldavan.dbmitfahrer.feature.community.create

import android.location.Location

import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager
import de.caldavan.dbmitfahrer.model.PostBody

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CreateBoardPresenter : BasePresenterImpl<ICreateBoardView>(), ICreateBoardPresenter {

    override fun createBoard(location: Location?, text: String) {
        view?.showProgress()
        // A null location yields null latitude and longitude in the PostBody. The subscription is
        // handed to addSubscription rather than kept in a field here.
        addSubscription(ApiManager.createBoard(PostBody(location?.latitude, location?.longitude, text))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            doWithView {
                                view?.hideProgress()
                                view?.proceedToBoardsList()
                            }
                        },
                        {
                            doWithView {
                                view?.hideProgress()
                                view?.showError(it.message)
                            }
                        }
                ))
    }
}
