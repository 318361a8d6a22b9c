/*
 * Runs the registration request for an IRegisterView and stores the resulting session. doRegister
 * shows progress, runs the request on the io scheduler and delivers results on the main thread. On
 * success it saves the user before telling the view. On failure it passes a JSON error body to the
 * view when it can read one, and otherwise shows the exception message. getDeviceId creates a
 * random identifier on first use and keeps it in SharedPrefsManager, so later calls return the
 * same value.
 */
package de.caldavan.dbmitfahrer.feature.register

import com.google.gson.JsonParser
import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager
import de.caldavan.dbmitfahrer.manager.SharedPrefsManager
import de.caldavan.dbmitfahrer.model.RegisterBody
import de.caldavan.dbmitfahrer.model.UserSession
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.math.BigInteger
import java.security.SecureRandom

class RegisterPresenter : BasePresenterImpl<IRegisterView>(), IRegisterPresenter {


    override fun doRegister(body: RegisterBody) {
        view?.showProgress()
        val subscription = ApiManager.doRegister(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ session ->
                saveUserData(session)
                // saveUserData has already run here, so the token and user id are stored by the
                // time onRegisterSuccess fires.
                doWithView(Runnable {
                    view?.hideProgress()
                    view?.onRegisterSuccess(session.token)
                })
            }, { e ->
                if (e is HttpException) {
                    // The server describes the failure in a JSON error body
                    val parser = JsonParser()
                    // An OkHttp error body can be read only once, so it is read into a string
                    // first. One that is not a JSON object shows the exception message instead.
                    val errString = e.response()?.errorBody()?.string()
                    val json = runCatching { parser.parse(errString).asJsonObject }.getOrNull()
                    doWithView(Runnable {
                        view?.hideProgress()
                        if (json != null) view?.onRegisterFailure(json)
                        else view?.showError(e.message)
                    })
                } else {
                    doWithView(Runnable {
                        view?.hideProgress()
                        view?.showError(e.message)
                    })
                }

            })
        addSubscription(subscription)
    }

    private fun saveUserData(userSession: UserSession) {
        // realmManager comes from the base presenter; if userModel is null, userId is set to null
        // while the token is still stored.
        realmManager.saveUser(userSession.userModel)
        val userModel = userSession.userModel
        SharedPrefsManager.userId = userModel?.getId()
        SharedPrefsManager.userAuthToken = userSession.token
    }

    override fun getDeviceId(): String {
        // A new id is generated only while the stored value equals the empty string; after that
        // the stored one is returned on each call.
        if (SharedPrefsManager.deviceId == "") {
            val random = SecureRandom()
            // BigInteger(64, random) is between 0 and 2^64-1. toString with a radix above 36 falls
            // back to base 10, so the id is a decimal string of up to 20 digits, such as
            // 18446744073709551615.
            val bigInt = BigInteger(64, random)
            SharedPrefsManager.deviceId = bigInt.toString(64)
        }
        return SharedPrefsManager.deviceId!!
    }


}
