/*
 * Runs the connection search for the time view and turns its result or failure into view calls.
 * The request runs on the io scheduler and delivers on the main thread. On success the connections
 * are first saved through realmManager, and then the progress is hidden and the list is shown.
 * Every failure also hides the progress and shows an error, and one known server message is mapped
 * to a localized text. The disposable is handed to addSubscription.
 */
@file:JvmName("ChooseTimePresenterKt")

package de.caldavan.dbmitfahrer.feature.group.choosetime

import com.google.gson.JsonParser
import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * Server error message that marks a search time in the past; it is compared after the quotes are
 * stripped.
 */
const val SEARCH_OUTDATED = "SEARCH_MUST_BE_IN_THE_FUTURE"

class ChooseTimePresenter : BasePresenterImpl<ITimeView>(), ITimePresenter {

    override fun loadConnections(originId: String, destId: String, time: String) {
        // Shown before subscribing; each success and failure path below hides it again.
        view?.showProgress()

        val disposable = ApiManager.loadConnections(originId, destId, time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ connections ->
                    realmManager.saveExtendedConnections(connections)
                    doWithView {
                        view?.hideProgress()
                        view?.showConnections(connections)
                    }

                }, { failure ->
                    if (failure is HttpException) {
                        val parser = JsonParser()
                        val error = failure.response()?.errorBody()?.string()
                        // A body that is no JSON object (a gateway's page, say) has no message.
                        val jsonObject = runCatching { parser.parse(error).asJsonObject }.getOrNull()
                        // toString on a JSON string keeps its quotes, so
                        // "\"SEARCH_MUST_BE_IN_THE_FUTURE\"" only equals the constant after
                        // replace removes them.
                        val message = jsonObject?.get("message")?.toString()?.replace("\"", "")
                        // Only this server message is mapped to the localized outdated-search
                        // text; any other HTTP error shows the exception's message.
                        if (message == SEARCH_OUTDATED) {
                            doWithView {
                                view?.hideProgress()
                                view?.showError(view?.context?.getString(R.string.outdated_search))
                            }
                        } else {
                            doWithView {
                                view?.hideProgress()
                                view?.showError(failure.message)
                            }
                        }
                    } else {
                        doWithView {
                            view?.hideProgress()
                            view?.showError(failure.message)
                        }
                    }
                })

        // The base class keeps the subscription.
        addSubscription(disposable)
    }
}
