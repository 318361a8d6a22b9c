/*
 * Signs a user in either with email and password or through Facebook, stores the returned session,
 * and reports the outcome to the attached view. For Facebook, a callback is registered on the
 * login button; on success a Graph "me" request fetches the user id, then continueFacebookRequest
 * exchanges the access token with the backend. Both backend calls run on the io scheduler and
 * deliver on the main thread. On success the session is saved before the view hears of it. An HTTP
 * error body that parses as a JSON object goes to the view, and any other error shows only its
 * message.
 */
package de.caldavan.dbmitfahrer.feature.login

import android.os.Bundle
import android.util.Log

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton

import com.google.gson.JsonParser

import de.caldavan.dbmitfahrer.Config
import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager
import de.caldavan.dbmitfahrer.manager.SharedPrefsManager
import de.caldavan.dbmitfahrer.model.UserSession
import de.caldavan.dbmitfahrer.util.DeviceIdUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginPresenter : BasePresenterImpl<ILoginView>(), ILoginPresenter {

    /**
     * Results reach this callback only if the caller forwards activity results to the same
     * callbackManager, so registration must happen before the button is used.
     */
    override fun makeFacebookLogin(button: LoginButton, callbackManager: CallbackManager) {
        Log.d(Config.DEBUG_TAG, "DBAPP: Start to register callback for Facebook login")
        button.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                Log.d(Config.DEBUG_TAG, "DBAPP: Login Result is ok")
                val accessToken = loginResult.accessToken
                // A Graph error is only logged, so the view gets neither a progress nor an error
                // call on that path.
                val request = GraphRequest.newMeRequest(accessToken) { `object`, response ->
                    if (response.getError() != null) {
                        Log.d(Config.DEBUG_TAG, "DBAPP: There was an error when using the fb  graph api" + response.getError())
                    } else {
                        val fbUserId = `object`.optString("id")
                        val responseUserDeviceId = getOrMakeDeviceId()
                        continueFacebookRequest(accessToken.token, fbUserId, responseUserDeviceId)
                    }
                }
                val parameters = Bundle()
                // Three fields are requested, but only "id" is read in the callback above.
                parameters.putString("fields", "id,email,birthday")
                request.parameters = parameters
                // The call returns at once; the lambda above runs when the Graph response arrives.
                request.executeAsync()
            }

            // Cancel and error only log and leave the view untouched.
            override fun onCancel() {
                Log.d(Config.DEBUG_TAG, "DBAPP: Facebook login canceled")

            }

            override fun onError(exception: FacebookException) {
                Log.d(Config.DEBUG_TAG, "DBAPP: Facebook Login Error" + exception.toString())

            }
        })
    }



    override fun makeRegularLogin(email: String, password: String, clientVersion: String, deviceId: String) {
        // Each success and failure path below calls hideProgress, so this spinner is always
        // closed.
        view?.showProgress()

        // Work runs on the io scheduler, and results are delivered on the main thread, where the
        // view methods are called.
        ApiManager.login(email, password, clientVersion).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userSession ->
                    saveUserData(userSession)

                    doWithView {
                        view?.hideProgress()

                        view?.didSucceedLogin(userSession)

                    }
                }
                ) {throwable ->
                    // HTTP errors carry a JSON error body from the server
                    if (throwable is retrofit2.HttpException || throwable == null) {
                        // The error body is a one-shot stream read by string(). A body that is not a
                        // JSON object, such as a gateway's page, is shown as the exception message.
                        val jsonParser = JsonParser()
                        val body = (throwable as retrofit2.HttpException?)?.response()?.errorBody()?.string()
                        // A null body (e.g. throwable == null, so the cast yields null) makes
                        // parse throw; runCatching turns that into null, and the message branch is
                        // taken.
                        val jsonResponseObject = runCatching { jsonParser.parse(body).asJsonObject }.getOrNull()

                        doWithView {
                            view?.hideProgress()

                            // For example, a body {"error":"x"} goes to didFailLogin, while an
                            // HTML page goes to showError.
                            if (jsonResponseObject != null) view?.didFailLogin(jsonResponseObject)
                            else view?.showError(throwable.message)

                        }
                    } else
                        doWithView {
                            view?.hideProgress()

                            view?.showError(throwable.message)

                        }
                }
    }



    /**
     * Runs before the view is notified, so the stored id and token already exist when
     * didSucceedLogin runs; a null userModel gives a null id.
     */
    fun saveUserData(userSession: UserSession) {
        realmManager.saveUser(userSession.userModel)
        SharedPrefsManager.setUserId(userSession.userModel?.getId())
        SharedPrefsManager.setUserAuthToken(userSession.token)
    }

    override fun getOrMakeDeviceId(): String {
        return DeviceIdUtil.getOrMakeDeviceId()
    }

    override fun wasOnboardingShown(): Boolean {
        // Comparing with true turns any value other than true into false.
        return SharedPrefsManager.getWasOnboardingShown() == true
    }
     /**
      * The Facebook id is not sent to the backend; it is only handed back to the view together
      * with the token on failure.
      */
     fun continueFacebookRequest(token: String, id: String, deviceId: String) {
         view?.showProgress()
         ApiManager.connectFacebook(token, deviceId, null, null, null).subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe({ userSession ->
                     saveUserData(userSession)

                     doWithView {
                         view?.hideProgress()

                         view?.didSucceedLogin(userSession)

                     }
                 }, { throwable ->
                     if (throwable is retrofit2.HttpException || throwable == null) {
                         val jsonParser = JsonParser()
                         val body = (throwable as retrofit2.HttpException?)?.response()?.errorBody()?.string()
                         val jsonResponseObject = runCatching { jsonParser.parse(body).asJsonObject }.getOrNull()

                         doWithView {
                             view?.hideProgress()
                             // Unlike the regular login, a parsed error also returns the token and
                             // id, so the view keeps the Facebook credentials.
                             if (jsonResponseObject != null) view?.didFailAfterFacebook(jsonResponseObject, token, id)
                             else view?.showError(throwable.message)
                         }
                     } else
                         doWithView {
                             view?.hideProgress()
                             view?.showError(throwable.message)
                         }
                 })
    }


    /**
     * Writes the flag that wasOnboardingShown reads.
     */
    override fun setOnBoardingWasShown(wasShown: Boolean) {
        SharedPrefsManager.setWasOnboardingShown(wasShown)
    }
}
