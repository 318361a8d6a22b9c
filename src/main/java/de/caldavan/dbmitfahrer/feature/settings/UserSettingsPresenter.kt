/*
 * Drives the user settings screen through the view: each method starts an ApiManager request on
 * the io scheduler, receives its result on the Android main thread, and reports success or failure
 * back to the view inside doWithView. Most methods show progress first and hide it in both
 * outcomes. Every subscription is handed to addSubscription so the base presenter holds it.
 * loadProfile chains into loadFriends, and logout and deleteProfile clear local storage through
 * realmManager before reporting success.
 */
package de.caldavan.dbmitfahrer.feature.settings

import android.net.Uri
import android.webkit.MimeTypeMap

import com.google.gson.JsonParser

import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager
import de.caldavan.dbmitfahrer.model.StateAndNewsletterUpdateModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.HttpException

/**
 * Present information to UserSettings UI
 */
class UserSettingsPresenter: BasePresenterImpl<IUserSettingsView>(), IUserSettingsPresenter {


    /**
     * Loads user's profile
     */
    override fun loadProfile() {
        view?.showProgress()
        // Network work runs off the main thread, while both callbacks run on the main thread,
        // where the view may be touched.
        val subscription = ApiManager.loadProfile().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            profile ->
            doWithView {
                view?.onProfileLoaded(profile)
                // Friends load only after the profile succeeds; the spinner shown above stays up
                // until loadFriends hides it, or until a failure here hides it.
                loadFriends()
            }
        }, { error ->
            doWithView {
                view?.hideProgress()
                view?.showError(error.message)
            }
        })
        // Registers the request with the base presenter, as every method here does with its own
        // subscription.
        addSubscription(subscription)
    }

    /**
     * Uploads the image to the server
     */
    override fun uploadImage(image: File?) {
        view?.showProgress()
        // No request is built unless a view with a context is attached.
        view?.let {
            if (it.context != null) {
                val picture = Uri.fromFile(image).toString()
                val fileNameStartIndex = picture.lastIndexOf(".")
                val fileNameEndIndex = picture.length
                val fileType = MimeTypeMap.getFileExtensionFromUrl(picture.substring(fileNameStartIndex, fileNameEndIndex))
                // Precondition: image must be non-null here, or the non-null assertion throws.
                val requestFile: RequestBody = RequestBody.create(MediaType.parse("image/$fileType"), image!!)
                // The server receives the file under the multipart field "avatar" with the file
                // name "avatar", whatever the local file is called.
                val body = MultipartBody.Part.createFormData("avatar", "avatar", requestFile)
                val disposable = ApiManager.uploadPicture(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    doWithView {
                        view?.hideProgress()
                        view?.onUploadSuccess()
                    }
                }, { error ->
                    if (error is HttpException) {
                        val parser = JsonParser()
                        // An HTTP error body that is a JSON object is handed to the view as an
                        // object; other errors only pass their message.
                        val errorJson = runCatching { parser.parse(error.response().errorBody()?.string()).asJsonObject }.getOrNull()
                        doWithView {
                            view?.hideProgress()
                            // If the body is missing, not JSON, or not an object, the parse yields
                            // null and the view gets the exception message instead.
                            if (errorJson != null) view?.onUploadFailure(errorJson) else view?.showError(error.message)
                        }
                    }
                    else {
                        doWithView {
                            view?.hideProgress()
                            view?.showError(error.message)
                        }
                    }
                })
                addSubscription(disposable)
            }
        }
    }

    /**
     * Loads friends list
     */
    override fun loadFriends() {
        // Unlike the other methods, this one does not show progress itself, yet it always hides
        // progress on completion, so a direct call still leaves the spinner hidden.
        val subscription = ApiManager.loadFavorites().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            friends ->
            doWithView {
                view?.hideProgress()
                view?.onFavoritesLoaded(friends)
            }
        }, { error ->
            doWithView {
                view?.hideProgress()
                view?.showError(error.message)
            }
        })
        addSubscription(subscription)
    }

    /**
     * Updates the user's state and newsletter opt-in
     */
    override fun updateProfile(state: String, isOptin: Boolean) {
        view?.showProgress()
        // The state and opt-in flag are sent together as one model, so both fields are updated by
        // a single request.
        val user = StateAndNewsletterUpdateModel(state, isOptin)
        val subscription = ApiManager.updateProfile(user).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            doWithView {
                view?.hideProgress()
                view?.onUpdateSuccess()
            }
        }, { error ->
            doWithView {
                view?.hideProgress()
                view?.showError(error.message)
            }
        })
        addSubscription(subscription)
    }

    /**
     * Logs out the user from app
     */
    override fun logout() {
        view?.showProgress()
        val subscription = ApiManager.logout().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            doWithView {
                // Local storage is cleared only after the server confirms logout and before the
                // view is told, so a failed logout keeps the local data.
                realmManager.clear()
                view?.hideProgress()
                view?.onLogoutSuccess()
            }
        }, { error ->
            doWithView {
                view?.hideProgress()
                view?.showError(error.message)
            }
        })
        addSubscription(subscription)
    }

    /**
     * Deletes the user account on the server
     */
    override fun deleteProfile() {
        view?.showProgress()
        val subscription = ApiManager.deleteAcc().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            doWithView {
                // As with logout, local data is cleared only on a successful delete and before
                // onDeleteSuccess is called.
                realmManager.clear()
                view?.hideProgress()
                view?.onDeleteSuccess()
            }
        }, { error ->
            doWithView {
                view?.hideProgress()
                view?.showError(error.message)
            }
        })
        addSubscription(subscription)
    }

}
