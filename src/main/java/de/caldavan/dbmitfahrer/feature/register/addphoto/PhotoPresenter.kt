/*
 * Uploads a picture file to the server as a multipart form part named "avatar" and reports the
 * result to the attached view. Progress is shown first, then the request runs on the IO scheduler.
 * Each outcome hides progress on the main thread before calling the success callback, the JSON
 * failure callback or the plain error display. The subscription is handed to the base presenter
 * through addSubscription.
 */
package de.caldavan.dbmitfahrer.feature.register.addphoto

import android.net.Uri
import android.webkit.MimeTypeMap
import com.google.gson.JsonParser
import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.HttpException
import java.io.File

/**
 * This class is responsible for executing the image upload, including error handling.
 */
class PhotoPresenter : BasePresenterImpl<IPhotoView>(), IPhotoPresenter {

    override fun uploadImage(image: File?) {
        view?.showProgress()
        if (view?.context != null) {
            val file = Uri.fromFile(image).toString()
            // The media subtype comes from the text after the last dot. A path ending in photo.jpg
            // gives ".jpg", then "jpg", then the media type image/jpg.
            val dotPosition = file.lastIndexOf(".")
            val imageMime = file.substring(dotPosition)
            val extension = MimeTypeMap.getFileExtensionFromUrl(imageMime)
            val type = MediaType.parse("image/$extension")
            val requestBody = RequestBody.create(type, image!!)
            val imageFile = MultipartBody.Part.createFormData("avatar", image.name, requestBody)

            // The upload is subscribed on the IO scheduler and its results are observed on the
            // main thread, so the view callbacks below run on the UI thread.
            val subscription = ApiManager.uploadPicture(imageFile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                                   // Each view update goes through doWithView from the base
                                   // presenter, and every branch hides progress before it reports.
                                   doWithView {
                                       view?.hideProgress()
                                       view?.onUploadSuccess()
                                   }
                               }, { error ->
                                   if (error is HttpException) {
                                       // HTTP error bodies are parsed as JSON and passed on as an
                                       // object; one that is not shows the exception message.
                                       val json = runCatching { JsonParser().parse(error.response().errorBody()?.string()).asJsonObject }.getOrNull()
                                       doWithView {
                                           view?.hideProgress()
                                           if (json != null) view?.onUploadFailure(json)
                                           else view?.showError(error.message)
                                       }
                                   } else {
                                       doWithView {
                                           view?.hideProgress()
                                           view?.showError(error.message)
                                       }
                                   }
                               })
            addSubscription(subscription)
        }
    }
}
