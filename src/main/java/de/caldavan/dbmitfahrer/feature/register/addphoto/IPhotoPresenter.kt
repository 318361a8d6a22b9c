/*
 * Presenter contract for uploading the chosen profile image file.
 */
package de.caldavan.dbmitfahrer.feature.register.addphoto

import de.caldavan.dbmitfahrer.base.IBasePresenter
import java.io.File

interface IPhotoPresenter : IBasePresenter {
    fun uploadImage(image: File?)
}
