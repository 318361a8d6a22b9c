/*
 * Sends the reset request off the main thread and brings its outcome back to the view on the main
 * thread. Success, HTTP errors with a JSON object body, and all other failures each go to a
 * different view callback. The subscription is registered through addSubscription.
 */
package de.caldavan.dbmitfahrer.feature.passreset

import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.google.gson.JsonParser

import retrofit2.HttpException

class ResetPassPresenter : BasePresenterImpl<IResetPassView>(), IResetPassPresenter {

	override fun resetPassword(email: String) {
		// Progress is shown before subscribing and hidden again in each of the three outcome
		// branches below.
		view?.showProgress()
		val disposable = ApiManager.resetPass(email)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						{
							doWithView {
								view?.hideProgress()
								view?.didSucceedPasswordReset()
							}
						},
						{ throwable ->
							if(throwable is HttpException) {
								val parser = JsonParser()
								// Only HTTP errors carry a body to parse. One that is not a JSON
								// object shows the exception message instead.
								val element = runCatching { parser.parse(throwable.response()?.errorBody()?.string()).asJsonObject }.getOrNull()

								doWithView {
									view?.hideProgress()
									if (element != null) view?.didFailPasswordReset(element)
									else view?.showError(throwable.message)
								}
							} else {
								// Non-HTTP failures, such as a dropped connection, carry no
								// response body and fall back to the exception message.
								doWithView {
									view?.hideProgress()
									view?.showError(throwable.message)
								}
							}
						}
				)
		addSubscription(disposable)
	}

}
