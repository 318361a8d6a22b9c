/*
 * Registration step where the user picks a profile photo, uploads it through PhotoPresenter and
 * then moves on to FinishRegisterActivity. Tapping the avatar checks storage permission; if it is
 * missing, the system is asked and the flow resumes in onRequestPermissionsResult. ImagePicker
 * opens the chooser, onActivityResult hands the returned data back to it, and onImagePicked stores
 * the file, shows it cropped to a circle and enables the continue button. Continue starts the
 * upload, and the presenter answers with onUploadSuccess or onUploadFailure. Skip, a successful
 * upload or a confirmed back press all end in finishRegistration.
 */
package de.caldavan.dbmitfahrer.feature.register.addphoto

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import com.google.gson.JsonObject
import com.kbeanie.imagechooser.api.ChosenImage
import com.kbeanie.imagechooser.api.ImageChooserListener
import com.squareup.picasso.Picasso
import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpActivity
import de.caldavan.dbmitfahrer.feature.register.FinishRegisterActivity
import de.caldavan.dbmitfahrer.legacy.Helpers.ActionBar
import de.caldavan.dbmitfahrer.legacy.Helpers.CircleTransform
import de.caldavan.dbmitfahrer.legacy.Helpers.DefaultAlertDialogBuilder
import de.caldavan.dbmitfahrer.legacy.Helpers.ErrorParser
import de.caldavan.dbmitfahrer.legacy.Helpers.ImagePicker
import java.io.File

class AddPhotoActivity : BaseMvpActivity<PhotoPresenter>(), IPhotoView, ImagePicker.Listener, ImageChooserListener {

    /**
     * Set only in onImagePicked; null means nothing has been chosen yet, which uploadPhoto checks.
     */
    private var image: File? = null

    private lateinit var imgAvatar: ImageView
    private lateinit var imgPlaceholder: ImageView
    private lateinit var btnContinue: Button

    override val getLayoutResourceId: Int = R.layout.activity_add_photo

    override val presenter: PhotoPresenter = PhotoPresenter()

    /**
     * Both permissions are requested together, though arePermissionsGranted tests only
     * WRITE_EXTERNAL_STORAGE.
     */
    private val permissions = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActionBar.initActionBar(this)
        imgAvatar = findViewById<ImageView>(R.id.img_avatar)
        imgAvatar.setOnClickListener {
            if (arePermissionsGranted()) {
                choosePhoto()
            }
        }
        imgPlaceholder = findViewById<ImageView>(R.id.img_placeholder)
        btnContinue = findViewById<Button>(R.id.btn_continue)
        // Kept disabled until onImagePicked has a file to upload.
        btnContinue.isEnabled = false
        btnContinue.setOnClickListener { uploadPhoto() }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun arePermissionsGranted(): Boolean {
        // When the permission is missing, the request is fired and false is returned; the click
        // continues in onRequestPermissionsResult under request code 999.
        return if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_EXTERNAL_STORAGE)
            false
        } else true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // grantResults follows the order of the requested array, so index 0 is
            // READ_EXTERNAL_STORAGE.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choosePhoto()
            }
        }
    }

    /**
     * The error text is ignored; a fixed toast is always shown.
     */
    override fun onError(error: String?) {
        Toast.makeText(this, R.string.register_unable_to_load_chosen_image, Toast.LENGTH_LONG).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK &&
                (requestCode == 291 || requestCode == 294)) {
            if (data != null) {
                ImagePicker.handleSelectedImage(this, data)
            }

        }
    }

    override fun onUploadSuccess() {
        // ImagePicker.cleanUp runs on both success and failure, before the next step.
        ImagePicker.cleanUp()
        finishRegistration()
    }

    override fun onUploadFailure(response: JsonObject) {
        ImagePicker.cleanUp()
        // The body must contain an integer statusCode field, which is passed to ErrorParser along
        // with the whole body.
        val statusCode = response.get("statusCode").asInt
        ErrorParser.parseErrorNew(this, "Fehler", response, statusCode)
    }

    private fun choosePhoto() {
        ImagePicker.pick(this)
    }

    private fun uploadPhoto() {
        if (image != null) {
            presenter.uploadImage(image)
        } else {
            val builder = DefaultAlertDialogBuilder(this)
            builder.setTitle(R.string.caution)
                    .setMessage(R.string.register_select_image_before_upload)
                    .setPositiveButton(R.string.ok, null)
                    .show()
        }
    }

    private fun cancelImageUpload() {
        // One listener serves both buttons; only the positive button moves on, and the negative
        // one takes no further action.
        val onClickListener = DialogInterface.OnClickListener { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                finishRegistration()
            }
        }
        val builder = DefaultAlertDialogBuilder(this)
        builder.setTitle(R.string.caution)
                .setMessage(R.string.register_should_upload_image_alert_message)
                .setPositiveButton(R.string.register_do_not_upload_anyway, onClickListener)
                .setNegativeButton(R.string.cancel, onClickListener)
                .show()
    }

    override fun onImagePicked(image: File) {
        imgPlaceholder.visibility = View.GONE
        btnContinue.isEnabled = true
        this.image = image
        val picture = Picasso.with(this)
                .load(image)
                .transform(CircleTransform())
        picture.into(imgAvatar)
    }

    override fun onImageChosen(chosenImage: ChosenImage?) {

    }

    private fun finishRegistration() {
        // Finishing after starting the next screen keeps the photo step out of the back stack.
        startActivity(FinishRegisterActivity.newIntent(this))
        finish()
    }

    override fun onBackPressed() {
        // Back does not leave the screen directly; it asks for confirmation and then goes forward
        // to the finish screen.
        this.cancelImageUpload()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(R.menu.menu_register_complete, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The skip action goes straight to the finish screen without uploading.
        return if (id == R.id.action_skip) {
            this.finishRegistration()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {
        private const val REQUEST_EXTERNAL_STORAGE = 999

        fun newIntent(context: Context): Intent {
            return Intent(context, AddPhotoActivity::class.java)
        }
    }
}
