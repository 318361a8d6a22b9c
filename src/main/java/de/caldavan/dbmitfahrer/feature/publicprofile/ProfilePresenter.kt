/*
 * Loads a user over the network and adds or removes that user from the current user's favorites,
 * pushing results to the attached view. Each request runs on the IO scheduler, delivers on the
 * main thread, and is registered through addSubscription. A successful friendship change calls
 * loadProfile again so the view redraws with the updated friend state.
 */
package de.caldavan.dbmitfahrer.feature.publicprofile

import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager
import de.caldavan.dbmitfahrer.manager.SharedPrefsManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProfilePresenter : BasePresenterImpl<IProfileView>(), IProfilePresenter {
  /**
   * Read on every access, so it reflects the currently stored id.
   */
  override val currentUserId: Long?
    get() = SharedPrefsManager.userId

  override fun loadProfile(userId: Long?) {
    // A null id does nothing, not even showing progress.
    if (userId != null) {
      view?.showProgress()

      val disposable = ApiManager.loadUser(userId)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({ user ->
            doWithView(Runnable {
              view?.hideProgress()
              view?.showUser(user)
            })
          }) { error ->
            doWithView(Runnable {
              view?.hideProgress()
              // error.message may be null and is passed through unchanged.
              view?.showError(error.message)
            })
          }

      addSubscription(disposable)
    }
  }

  override fun addToFriends(userId: Long) {
    view?.showProgress()

    val disposable = ApiManager.addNewFavorite(userId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          doWithView(Runnable {
            view?.hideProgress()
            // Progress is hidden and then shown again by the reload, which ends in showUser or
            // showError.
            loadProfile(userId)
          })
        }) { error ->
          doWithView(Runnable {
            view?.hideProgress()
            view?.showError(error.message)
          })
        }

    addSubscription(disposable)
  }

  override fun removeFromFriends(userId: Long) {
    view?.showProgress()

    val disposable = ApiManager.removeFromFavorite(userId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          doWithView(Runnable {
            view?.hideProgress()
            loadProfile(userId)
          })
        }) { error ->
          doWithView(Runnable {
            view?.hideProgress()
            view?.showError(error.message)
          })
        }

    addSubscription(disposable)
  }
}
