/*
 * Upload results for the photo screen; a failure carries the server's JSON body.
 */
package de.caldavan.dbmitfahrer.feature.register.addphoto

import com.google.gson.JsonObject
import de.caldavan.dbmitfahrer.base.IBaseView

interface IPhotoView : IBaseView {
    fun onUploadSuccess()
    fun onUploadFailure(response: JsonObject)
}
