/*
 * Sends the chosen state and newsletter opt-in to the server and reports the outcome to the
 * attached view. The request is subscribed on the IO scheduler and observed on the Android main
 * thread, so view callbacks run on the UI thread. Failures hide progress first; HTTP errors whose
 * body parses to a JSON object go to onUpdateFailure, and every other failure goes to showError
 * with the exception message.
 */
package de.caldavan.dbmitfahrer.feature.register.addstate

import com.google.gson.JsonParser
import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager
import de.caldavan.dbmitfahrer.model.StateAndNewsletterUpdateModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class AddStatePresenter : BasePresenterImpl<IAddStateView>(), IAddStatePresenter {

    override fun updateStateAndNewsletterOption(state: String, isOptin: Boolean) {
        view?.showProgress()

        val stateAndNewsletterUpdateModel = StateAndNewsletterUpdateModel(state, isOptin)

        // The disposable returned by subscribe is passed to addSubscription rather than kept here.
        addSubscription(
            ApiManager.updateStateAndNewsletterOption(stateAndNewsletterUpdateModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    doWithView(Runnable { view?.onUpdateSuccess() })
                }, { e ->
                    if (e is HttpException) {
                        val parser = JsonParser()
                        // HTTP error responses carry a server body, parsed as JSON for the view. One
                        // that is not a JSON object shows the exception message instead.
                        val errorJson = runCatching { parser.parse(e.response().errorBody()?.string()).asJsonObject }.getOrNull()
                        doWithView(Runnable {
                            view?.hideProgress()
                            if (errorJson != null) view?.onUpdateFailure(errorJson) else view?.showError(e.message)
                        })
                    } else {
                        // Any other throwable has no HTTP error body to read, so only its message
                        // reaches the view.
                        doWithView(Runnable {
                            view?.hideProgress()
                            view?.showError(e.message)
                        })
                    }
                })
        )
    }
}
