/*
 * Shows the signed-in user's profile and lets them pick a state from an expanding list, switch the
 * newsletter opt-in, change the avatar, log out or delete the account. onCreate builds the state
 * map and views, then asks the presenter for the profile, and the presenter answers through the
 * IUserSettingsView callbacks such as onProfileLoaded and onFavoritesLoaded. The chosen state key
 * and opt-in flag are kept in fields and are sent only when the done menu item is pressed. A new
 * avatar goes through a storage permission check, ImagePicker and onImagePicked, then is uploaded,
 * with ImagePicker.cleanUp run after both success and failure.
 */
package de.caldavan.dbmitfahrer.feature.settings

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.CardView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.google.gson.JsonObject
import com.kbeanie.imagechooser.api.ChosenImage
import com.kbeanie.imagechooser.api.ImageChooserListener
import com.squareup.picasso.Picasso

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpActivity
import de.caldavan.dbmitfahrer.feature.friends.FriendsListActivity
import de.caldavan.dbmitfahrer.feature.login.LoginActivity
import de.caldavan.dbmitfahrer.feature.main.MainActivity
import de.caldavan.dbmitfahrer.legacy.Helpers.CircleTransform
import de.caldavan.dbmitfahrer.legacy.Helpers.DateTimeTools
import de.caldavan.dbmitfahrer.legacy.Helpers.DefaultAlertDialogBuilder
import de.caldavan.dbmitfahrer.legacy.Helpers.ErrorParser
import de.caldavan.dbmitfahrer.legacy.Helpers.ImagePicker
import de.caldavan.dbmitfahrer.legacy.Helpers.Initials
import de.caldavan.dbmitfahrer.legacy.Helpers.User
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.LegalViewActivity
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.Terms
import de.caldavan.dbmitfahrer.legacy.UIComponents.StateAdapter
import de.caldavan.dbmitfahrer.manager.SharedPrefsManager
import de.caldavan.dbmitfahrer.model.FavoriteModel
import de.caldavan.dbmitfahrer.model.UserModel

import java.io.File

class UserSettingsActivity : BaseMvpActivity<UserSettingsPresenter>(), IUserSettingsView, ImagePicker.Listener, ImageChooserListener {
  override val presenter = UserSettingsPresenter()
  override val getLayoutResourceId = R.layout.activity_user_settings_new

  private lateinit var imgEdit: ImageView
  private lateinit var imgAvatar: ImageView
  private lateinit var etState: EditText
  private lateinit var tvEmail: TextView
  private lateinit var tvDate: TextView
  private lateinit var tvFeedback: TextView
  private lateinit var tvUserName: TextView
  private lateinit var tvLogout: TextView
  private lateinit var tvFriendsCounter: TextView
  private lateinit var stateSubLayout: LinearLayout
  private lateinit var generalScrollView: ScrollView
  private lateinit var switchNewsletter: Switch
  private lateinit var tvDelete: TextView

  /**
   * Key from statesMap of the chosen state. It starts empty and changes only when a list row other
   * than position 0 is clicked; applyChanges sends whatever it holds.
   */
  private var stateShort = ""
  /**
   * Last file passed to onImagePicked; uploadPhoto uploads it, or warns when it is null.
   */
  private var image: File? = null
  private var stateList: ArrayList<String>? = null
  /**
   * Mirrors the newsletter switch. Because onProfileLoaded sets isChecked after the listener is
   * attached, a loaded opt-in of true also sets this to true.
   */
  private var letterOption = false
  /**
   * Maps state keys to display names; setupListView lines up its keys and values by position.
   */
  private var statesMap: Map<String, String>? = null
  /**
   * Both permissions are requested together, but arePermissionsGranted checks only the write
   * permission at index 1.
   */
  private val permissions = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

  companion object {
    private const val REQUEST_EXTERNAL_STORAGE = 999

    fun newIntent(context: Context): Intent {
      return Intent(context, UserSettingsActivity::class.java)
    }
  }

  /**
   * statesMap must be filled before setupListView copies it, and the views must be bound before
   * the presenter's callbacks write into them.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    @Suppress("DEPRECATION")
    statesMap = User.getAvailableStates(this)
    setupViews()
    setupListView()
    presenter.loadProfile()
  }

  private fun setupListView() {
    // Values and keys are copied into parallel lists so that one click position indexes both; the
    // map yields them in the same entry order.
    stateList = ArrayList(statesMap?.values)
    val stateShortsStringList = ArrayList(statesMap?.keys)
    val stateAdapter = StateAdapter(this, stateList)

    val listView = findViewById<ListView>(R.id.state_list_view)
    // Keep the surrounding scroll view from taking over the list's touches
    listView.setOnTouchListener { v, _ ->
      v.parent.requestDisallowInterceptTouchEvent(true)
      // Returning false leaves the touch to the list itself, so it still scrolls and gets clicks.
      false
    }
    listView.adapter = stateAdapter
    listView.isVerticalScrollBarEnabled = false

    listView.onItemClickListener = object : AdapterView.OnItemClickListener {
      override
      fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 only clears the field. For position 3, the field shows stateList[3] and
        // stateShort takes the key at index 3.
        if (position != 0) {
          etState.setText(stateList?.get(position))
          stateShort = stateShortsStringList[position]
        } else {
          etState.setText("")
        }
        // A fresh params object with height 0 collapses the list again, so the BELOW rule has to
        // be added anew.
        stateSubLayout.layoutParams = RelativeLayout.LayoutParams(stateSubLayout.width, 0).apply {
          addRule(RelativeLayout.BELOW, R.id.ti_state)
        }
        generalScrollView.scrollY = 0
        generalScrollView.isSmoothScrollingEnabled = true
      }
    }
  }

  private fun arePermissionsGranted(): Boolean {
    // When the permission is missing, it requests both, returns false and skips the pick; picking
    // then resumes from onRequestPermissionsResult if the grant succeeds.
    return if(ActivityCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this, permissions, REQUEST_EXTERNAL_STORAGE); false
    } else { true }
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    when(requestCode) {
      REQUEST_EXTERNAL_STORAGE ->
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) { ImagePicker.pick(this) }
    }
  }

  private fun setupViews() {
    // CHANGING transitions animate the height changes when the state list opens and closes.
    findViewById<CardView>(R.id.card_state).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

    // Give touches back to the scroll view once they leave the state list
    generalScrollView = findViewById<ScrollView>(R.id.general_scroll_view).apply {
      setOnTouchListener { _, _ ->
        this.findViewById<ListView>(R.id.state_list_view).parent.requestDisallowInterceptTouchEvent(false)
        // Returning false lets the scroll view keep handling its own scrolling.
        false
      }
    }

    stateSubLayout = findViewById<LinearLayout>(R.id.state_sub_view).apply {
      this.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
      // The state list starts collapsed at height 0 until the state field is clicked.
      this.layoutParams = RelativeLayout.LayoutParams(this.width, 0)
    }

    imgAvatar = findViewById(R.id.img_avatar)

    imgEdit = findViewById<ImageView>(R.id.img_edit).apply {
      this.setOnClickListener { if(arePermissionsGranted()) ImagePicker.pick(this@UserSettingsActivity) }
    }

    tvUserName = findViewById(R.id.tv_user_name)

    tvDate = findViewById(R.id.tv_date)
    tvEmail = findViewById(R.id.tv_user_email)

    findViewById<RelativeLayout>(R.id.friends_wrapper).setOnClickListener {
      startActivity(FriendsListActivity.newIntent(this))
    }

    tvFeedback = findViewById<TextView>(R.id.tv_feedbacks).apply {
      this.visibility = View.GONE
    }

    findViewById<TextView>(R.id.tv_feedbacks_counter).apply {
      this.visibility = View.GONE
    }

    // Clicking the field opens the list at full screen width and half its height, then scrolls
    // down a quarter of the height. On a 1080x1920 display, the list becomes 1080x960 below
    // ti_state and scrollY becomes 480.
    etState = findViewById<EditText>(R.id.et_state).apply {
      this.setOnClickListener {
        val w = Resources.getSystem().displayMetrics.widthPixels
        val h = Resources.getSystem().displayMetrics.heightPixels / 2
        stateSubLayout.layoutParams = RelativeLayout.LayoutParams(w, h).apply {
          addRule(RelativeLayout.BELOW, R.id.ti_state)
        }
        generalScrollView.scrollY = Resources.getSystem().displayMetrics.heightPixels / 4
      }
    }

    switchNewsletter = findViewById<Switch>(R.id.switch_receive).apply {
      this.setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
        letterOption = checked
      }
    }

    findViewById<RelativeLayout>(R.id.terms_wrapper).setOnClickListener {
      startActivity(Intent(this, Terms::class.java))
    }

    findViewById<RelativeLayout>(R.id.privacy_wrapper).setOnClickListener {
      // Opens the legal page with LegalViewActivity.legalUrl passed as the "url" extra.
      startActivity(Intent(this, LegalViewActivity::class.java).apply { putExtra("url", LegalViewActivity.legalUrl) })
    }

    tvDelete = findViewById<TextView>(R.id.tv_delete).also {
      it.setOnClickListener { deleteAccount() }
    }

    tvLogout = findViewById<TextView>(R.id.tv_logout).apply {
      this.setOnClickListener { presenter.logout() }
    }

    tvFriendsCounter = findViewById(R.id.tv_friends_counter)
  }

  private fun deleteAccount() {
    // Asks for confirmation first. Yes calls presenter.deleteProfile, and success lands in
    // onDeleteSuccess.
    DefaultAlertDialogBuilder(this)
        .setTitle(R.string.deleteuser_title)
        .setMessage(R.string.deleteuser_text)
        .setNegativeButton(R.string.no) { di,_ -> di.dismiss() }
        .setPositiveButton(R.string.yes) { di,_ -> presenter.deleteProfile(); di.dismiss() }
        .create().show()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Only results with RESULT_OK and request code 291 or 294 reach
    // ImagePicker.handleSelectedImage along with the data intent; all other results are dropped.
    if (resultCode == RESULT_OK && (requestCode == 291 || requestCode == 294)) {
      ImagePicker.handleSelectedImage(this, data)
    }
  }

  //### Done Menu
  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.menu_done, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.action_done) {
      // Returns true to mark the done item as handled.
      applyChanges()
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  private fun applyChanges() {
    // Sends the state key and opt-in flag; onUpdateSuccess then opens MainActivity and closes this
    // screen.
    presenter.updateProfile(stateShort, letterOption)
  }

  override fun onUpdateSuccess() {
    startActivity(MainActivity.newIntent(this))
    finish()
  }
  //### END Done Menu

  override fun onUploadSuccess() { ImagePicker.cleanUp() }

  /**
   * Logout and account deletion both end the same way: stored preferences are cleared, then the
   * login screen opens.
   */
  override fun onLogoutSuccess() { SharedPrefsManager.clear(); redirectToLogin() }

  override fun onUploadFailure(response: JsonObject) {
    ImagePicker.cleanUp()
    // The status code is read from the response's "statusCode" member and handed to ErrorParser
    // with the title "Fehler".
    ErrorParser.parseErrorNew(this,"Fehler", response, response["statusCode"].asInt)
  }

  private fun uploadPhoto() {
    // Uploads only when an image has been picked; otherwise it shows a caution dialog and uploads
    // nothing.
    if (image != null) presenter.uploadImage(image!!)
    else {
      DefaultAlertDialogBuilder(this)
          .setTitle(R.string.caution)
          .setMessage(R.string.register_select_image_before_upload)
          .setPositiveButton(R.string.ok, null)
          .show()
    }
  }

  override fun onDeleteSuccess() {
    SharedPrefsManager.clear()
    redirectToLogin()
  }

  private fun redirectToLogin() {
    // Login is started with the clear-top and new-task flags, and finish closes this screen.
    startActivity(LoginActivity.newIntent(this, Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_NEW_TASK))
    finish()
  }

  override
  fun onImagePicked(image: File?) {
    // The picked file is stored and shown as a circular preview at once, before the upload result
    // arrives.
    this.image = image

    Picasso.with(this)
        .load(image)
        .transform(CircleTransform())
        .into(imgAvatar)
    uploadPhoto()
  }

  /**
   * The error message is ignored, and a fixed toast is shown instead.
   */
  override fun onError(message: String?) { Toast.makeText(this, R.string.register_unable_to_load_chosen_image, Toast.LENGTH_LONG).show() }

  override fun onProfileLoaded(profile: UserModel) {
    // A placeholder drawn from the user's initials shows until the avatar URL loads.
    Picasso.with(this).load(profile.getAvatar())
        .transform(CircleTransform())
        .placeholder(Initials.getDrawable("${profile.getFirstName()} ${profile.getLastName()}", this))
        .into(imgAvatar)
    tvUserName.text = "${profile.getFirstName()} ${profile.getLastName()}"
    // The birthday is formatted with F_USER, followed by a gender label. "m" gives männlich and
    // "f" gives weiblich, and any other value, null included, gives k.A.
    tvDate.text = "${DateTimeTools.toFormat(profile.getBirthday(), DateTimeTools.F_USER)}, ${
    if (profile.getGender() == "m") "männlich" else if (profile.getGender() == "f") "weiblich" else "k.A."
    }"
    tvEmail.text = profile.getEmail()
    // The display name is looked up by the profile's state key; an unknown key yields null, which
    // leaves the field empty.
    etState.setText(statesMap?.get(profile.getState()))
    // Comparing with true makes a null opt-in leave the switch unchecked.
    switchNewsletter.isChecked = profile.isOptin() == true
  }

  override fun onFavoritesLoaded(favorites: List<FavoriteModel>) {
    // The friends counter shows how many favorites were loaded.
    tvFriendsCounter.text = favorites.size.toString()
  }

  /**
   * Left empty; the ImageChooserListener interface requires this method, but nothing uses it here.
   */
  override fun onImageChosen(chosenImage: ChosenImage?) {}
}
