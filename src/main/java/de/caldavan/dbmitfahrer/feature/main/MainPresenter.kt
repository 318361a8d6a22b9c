/*
 * Presenter for the main screen. It reads and writes stored user state through SharedPrefsManager,
 * and fetches data with ApiManager on the IO scheduler. Results go to realmManager or to the view
 * on the main thread, and every subscription is handed to addSubscription. makeLaunch saves the
 * user id that loadCurrentUser later reads, so loadCurrentUser needs a successful launch first.
 */
package de.caldavan.dbmitfahrer.feature.main

import de.caldavan.dbmitfahrer.Config
import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager
import de.caldavan.dbmitfahrer.manager.SharedPrefsManager
import de.caldavan.dbmitfahrer.util.DeviceIdUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.math.BigInteger
import java.security.SecureRandom

class MainPresenter: BasePresenterImpl<IMainView>(),IMainPresenter {

    override fun doesUserTokenExist(): Boolean {
        // True only when a token is stored and it is not empty; a null token counts as length 0.
        return SharedPrefsManager.getUserAuthToken() != null &&
                (SharedPrefsManager.getUserAuthToken()?.length ?: 0) > 0
    }

    override val userToken: String get() {
        // The cast throws when no token is stored, so check doesUserTokenExist first.
        return SharedPrefsManager.getUserAuthToken() as String
    }

    override fun makeLaunch(notificationId: String) {

        // Without an attached view and its context, nothing is sent.
        view?.let {v->

            v.context?.let {c->

                val version = Config.getVersionName(c)
                val platform = "firebase"
                val deviceId = DeviceIdUtil.getOrMakeDeviceId()

                ApiManager.launch(notificationId,version,platform,deviceId,false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { user ->
                            realmManager.saveUser(user)
                            // This is the id that loadCurrentUser later looks up.
                            SharedPrefsManager.setUserId(user.getId())
                            doWithView(Runnable { view?.didLaunch(user.getLastUpdate()) })
                        },Consumer { error -> doWithView(Runnable { view?.didFailLaunch(error) }) })
                        .let { addSubscription(it) }

            }


        }

    }

    override fun loadStations() {

        val subscription = ApiManager
                .loadAllStations()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { list -> realmManager.saveStations(list) },
                        Consumer { error -> doWithView(Runnable { view?.showError(error?.message) }) })

        addSubscription(subscription)

    }

    override fun loadCurrentUser() {

        // The !! throws if no user id has been saved yet.
        doWithView(Runnable { view?.showUser(realmManager.loadUserById(SharedPrefsManager.getUserId()!!)) })

    }

    override fun checkDeviceId() {

        // A new id from 64 random bits is made only while the stored id is empty, so an existing
        // id is kept.
        if(SharedPrefsManager.getDeviceId().equals("")){
            SharedPrefsManager.setDeviceId(BigInteger(64, SecureRandom()).toString(64))
        }
    }


}
