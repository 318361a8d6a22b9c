/*
 * Runs the app's main screen: a toolbar with a profile image, and a bottom navigation bar that
 * swaps search, groups and community fragments into one container. onCreate asks the presenter for
 * stations and a device-id check, then builds the views and either sends the user to login when no
 * token is stored or starts push registration and the local broadcast receivers. Each resume
 * refreshes the profile picture and calls makeLaunch. didLaunch and showUser carry results back as
 * IMainView callbacks. showUser loads into the Picasso target that loadProfilePicture last
 * created, so that target must exist first. A search from SearchHomeFragment opens a
 * CalendarFragment, and its dates switch the toolbar's add item on or off.
 */
package de.caldavan.dbmitfahrer.feature.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import de.caldavan.dbmitfahrer.Config
import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpActivity
import de.caldavan.dbmitfahrer.feature.community.CommunityTabsFragment
import de.caldavan.dbmitfahrer.feature.groupslist.GroupsListFragment
import de.caldavan.dbmitfahrer.feature.login.LoginActivity
import de.caldavan.dbmitfahrer.feature.search.CalendarFragment
import de.caldavan.dbmitfahrer.feature.search.home.SearchHomeFragment
import de.caldavan.dbmitfahrer.feature.settings.UserSettingsActivity
import de.caldavan.dbmitfahrer.legacy.Helpers.CircleTransform
import de.caldavan.dbmitfahrer.legacy.Helpers.Feedback
import de.caldavan.dbmitfahrer.legacy.Helpers.ImageColorizer
import de.caldavan.dbmitfahrer.legacy.Helpers.Initials
import de.caldavan.dbmitfahrer.legacy.Helpers.LayoutTools
import de.caldavan.dbmitfahrer.legacy.Services.DbGCMRegistrationService
import de.caldavan.dbmitfahrer.legacy.Services.StationLoaderService
import de.caldavan.dbmitfahrer.model.UserModel
import de.caldavan.dbmitfahrer.util.CalendarUtils
import de.caldavan.dbmitfahrer.util.OnBackPressed

import java.util.Calendar

class MainActivity : BaseMvpActivity<MainPresenter>(), IMainView,
    SearchHomeFragment.SearchListener,
    CalendarFragment.ChangeCalendarDataListener {

    /**
     * lastUpdated may be null and is passed on unchanged as the "lastTrainStationUpdate" extra.
     */
    override fun didLaunch(lastUpdated: String?) {
        Log.d(Config.DEBUG_TAG, "MAIN ACTIVITY LAUNCH OK")

        // A failure to start the station loader or the feedback service is only logged and does
        // not fail the launch.
        try {
            startService(Intent(this, StationLoaderService::class.java).putExtra("lastTrainStationUpdate", lastUpdated))
            Feedback.Service.start(this)
        } catch (ex: Exception) {
            Log.d(Config.DEBUG_TAG, "Exception calling Station Loader:" + ex.toString())
        }
    }

    /**
     * The view fields stay null until initializeMain looks them up, so later code checks them
     * before use.
     */
    private var toolbar: Toolbar? = null
    private var title: TextView? = null
    private var bottomNavigation: BottomNavigationView? = null
    /**
     * Picasso keeps only a weak reference to a Target, so this field holds the target until the
     * image load finishes.
     */
    private var target: Target? = null
    private var profileImage: ImageView? = null
    /**
     * Built only in initApp; createLayeredProfileIcon dereferences it with !! whenever a badge is
     * requested.
     */
    private var mRatingsBadge: BitmapDrawable? = null
    /**
     * Null until onCreateOptionsMenu runs; the calendar callbacks skip the visibility update until
     * then.
     */
    private var itemAdd: MenuItem? = null
    /**
     * Holds the fragment from the latest search, so the toolbar add action goes to the calendar
     * that is showing.
     */
    private var calendarFragment: CalendarFragment? = null
    override val presenter: MainPresenter = MainPresenter()
    override val getLayoutResourceId: Int = R.layout.activity_main
    private val TAG = "MainActivity"

    companion object {
        /**
         * Request code handed to the Play Services error dialog.
         */
        val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

        fun newIntent(context: Context): Intent = Intent(context, MainActivity::class.java)
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For an error the user can resolve, it shows
     * the Play Services dialog and returns false; for any other error it also finishes the
     * activity.
     */
    private fun checkPlayServices(): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = apiAvailability.isGooglePlayServicesAvailable(this)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(
                    this,
                    resultCode,
                    PLAY_SERVICES_RESOLUTION_REQUEST
                ).show()
            } else {
                Log.i(Config.DEBUG_TAG, "This device is not supported for place services.")
                finish()
            }
            return false
        }
        return true
    }

    private fun initializeMain() {
        toolbar = findViewById(R.id.toolbar34)
        title = findViewById(R.id.toolbar_title)

        // The cast assumes the layout has img_profile; the !! calls below rely on it.
        profileImage = findViewById<View>(R.id.img_profile) as ImageView
        profileImage!!.setOnClickListener {
            startActivity(UserSettingsActivity.newIntent(this@MainActivity))
        }

        if (toolbar != null)
            setSupportActionBar(toolbar)

        supportActionBar?.setDisplayShowCustomEnabled(true)
        supportActionBar?.setCustomView(R.layout.db_actionbar)

        // Only the search fragment is created here; the search tab and the calendar back action
        // later find it again by its class-name tag.
        setFragment(SearchHomeFragment(), R.id.fragment_container, true)
        if (title != null) title!!.text = getString(R.string.search)

        bottomNavigation = findViewById<View>(R.id.bottom_navigation) as BottomNavigationView?
        if (bottomNavigation != null) {
            // Returning true for the three known items lets the bar mark them as selected; any
            // other id returns false.
            bottomNavigation!!.setOnNavigationItemSelectedListener { item ->
                var result = true
                when (item.itemId) {
                    R.id.action_search -> {
                        replaceFragment(
                            supportFragmentManager.findFragmentByTag(SearchHomeFragment::class.java.name),
                            R.id.fragment_container
                        )
                        if (title != null) title!!.text = getString(R.string.search)

                        if (profileImage != null) profileImage!!.visibility = View.VISIBLE
                    }
                    R.id.action_groups -> {
                        // Groups and community get a new fragment on each tap and hide the profile
                        // image, which only the search tab shows.
                        setFragment(GroupsListFragment(), R.id.fragment_container)
                        if (title != null) title!!.text = getString(R.string.groups)

                        if (profileImage != null) profileImage!!.visibility = View.GONE
                    }
                    R.id.action_community -> {
                        setFragment(CommunityTabsFragment(), R.id.fragment_container)
                        if (title != null) title!!.text = getString(R.string.community)

                        if (profileImage != null) profileImage!!.visibility = View.GONE
                    }
                    else -> result = false
                }

                result
            }
        }

        //If there is no user token, go back to the Login view
        if (!presenter.doesUserTokenExist()) {
            // initApp is skipped on this path, so no receivers are registered and no badge is
            // built before the activity finishes.
            startActivity(LoginActivity.newIntent(this))
            finish()
            Log.d(Config.DEBUG_TAG, "Token is null")
        } else {
            Log.d(Config.DEBUG_TAG, "Token is not null")
            initApp()
        }
    }

    /**
     * Push registration and the notification receiver depend on Play Services; the feedback
     * receiver and the badge are set up either way.
     */
    private fun initApp() {
        if (checkPlayServices()) {
            Log.d(Config.DEBUG_TAG, "Google Play Services exist!")
            val intent =
                Intent(this@MainActivity, DbGCMRegistrationService::class.java)
            // The user token from the presenter goes to the registration service as the
            // "dbAppToken" extra.
            intent.putExtra("dbAppToken", presenter.userToken)
            startService(intent)
            LocalBroadcastManager.getInstance(this@MainActivity)
                .registerReceiver(mMessageReceiver, IntentFilter("de.caldavan.notificationId"))
        } else
            Log.d(Config.DEBUG_TAG, "Google Play Services do not exist!")
        LocalBroadcastManager.getInstance(this).registerReceiver(mFeedbackReceiver, IntentFilter(Feedback.Service.NAME))

        // The resource bitmap is immutable; copy(config, true) makes a mutable copy that
        // ImageColorizer can change.
        val badgeDrawable = resources.getDrawable(R.drawable.badge_icon)
        val immutableBadge = ((badgeDrawable) as BitmapDrawable).bitmap
        val bitmap = immutableBadge.copy(immutableBadge.config, true)

        // 0xFF000000 is a Long literal in Kotlin, so toInt() gives the signed ARGB int for opaque
        // black.
        ImageColorizer.replaceColor(this, bitmap, 0xFF000000.toInt(), R.color.dbRed)
        mRatingsBadge = BitmapDrawable(this.resources, bitmap)
    }


    /**
     * The presenter calls come before initializeMain, which may finish the activity when no token
     * exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter.loadStations()
        presenter.checkDeviceId()
        initializeMain()
    }


    /**
     * makeLaunch runs on every resume with an empty notification id; only the broadcast receiver
     * passes a real one.
     */
    override fun onResume() {
        updateProfilePicture()

        presenter.makeLaunch("")

        super.onResume()
    }

    private fun updateProfilePicture() {
        if (profileImage != null) loadProfilePicture(false)
    }

    /**
     * Each call replaces the target and captures withBadge in it. The presenter is then asked for
     * the user, and showUser loads the avatar into this target.
     */
    override fun loadProfilePicture(withBadge: Boolean) {
        target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                if (profileImage != null)
                    profileImage!!.setImageDrawable(
                        createLayeredProfileIcon(BitmapDrawable(resources, bitmap), withBadge)
                    )
            }

            // A failed load leaves the placeholder or the previous image in place.
            override fun onBitmapFailed(errorDrawable: Drawable?) {}

            // This cast requires the placeholder to be a BitmapDrawable, which showUser takes from
            // Initials.getDrawable.
            override fun onPrepareLoad(placeHolderDrawable: Drawable) {
                if (profileImage != null)
                    profileImage!!.setImageDrawable(
                        createLayeredProfileIcon(
                            placeHolderDrawable as BitmapDrawable,
                            withBadge
                        )
                    )
            }
        }

        presenter.loadCurrentUser()
    }

    /**
     * With a badge, layer 1 is inset 20dp from the left and bottom, so it sits in the top-right
     * area. On a 40dp square icon, the badge fills the top-right 20dp by 20dp.
     */
    private fun createLayeredProfileIcon(profileDrawable: BitmapDrawable, withBadge: Boolean): LayerDrawable {
        return if (withBadge) {
            val layerDrawable = LayerDrawable(arrayOf<Drawable>(profileDrawable, mRatingsBadge!!))
            layerDrawable.setLayerInset(
                1,
                LayoutTools.getPixelsFromDip(this, 20),
                0,
                0,
                LayoutTools.getPixelsFromDip(this, 20)
            )
            layerDrawable
        } else LayerDrawable(arrayOf<Drawable>(profileDrawable))
    }

    override fun showUser(user: UserModel?) {
        // A null user leaves the current picture unchanged.
        if (null == user) return

        try {
            // Picasso throws IllegalArgumentException, for example on an empty avatar path; that
            // case is only logged.
            Picasso.with(this)
                .load(user.getAvatar())
                .placeholder(Initials.getDrawable(user.getFirstName() + " " + user.getLastName(), this))
                .transform(CircleTransform())
                .into(target)
        } catch (err: IllegalArgumentException) {
            Log.d(TAG, "Error on loading user profile picture")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_calendar, menu)
        // The add item starts hidden and only a calendar date from today on shows it.
        itemAdd = menu?.findItem(R.id.action_add)
        itemAdd?.isVisible = false

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The add action still goes on to super, so this method returns whatever super returns.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_add) {
            calendarFragment?.addTravelInterest()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * originId and destId must be numeric strings; toLong throws NumberFormatException for
     * anything else.
     */
    override fun onSearchClicked(
        originId: String,
        originName: String,
        destId: String,
        destName: String,
        date: String,
        radius: Int,
        originRegion: String,
        destRegion: String
    ) {
        calendarFragment =
                CalendarFragment.getInstance(
                    originId.toLong(),
                    originName,
                    destId.toLong(),
                    destName,
                    date,
                    radius,
                    originRegion,
                    destRegion
                )
        calendarFragment?.let {
            setFragment(it, R.id.fragment_container)
            // The listener is set after the fragment is placed; the fragment calls back through it
            // into showCalendarMenu and calendarDateUpdate.
            it.changeCalendarDataListener = this@MainActivity
        }
    }

    /**
     * Switches the toolbar into calendar mode: a back arrow, no profile image, and the add item
     * shown only for current or future dates.
     */
    override fun showCalendarMenu(date: String) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back)
        profileImage?.visibility = View.GONE

        itemAdd?.let {
            val selectedDate = CalendarUtils.convertStringDate(date)
            // Compared with this moment a day ago, so today and later dates show the add item.
            val today = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
            // If the parsed date is midnight today, it is after yesterday at this time, so the
            // item shows; midnight yesterday is not after it, so the item hides.
            it.isVisible = selectedDate.after(today.time)
        }

        // The back arrow undoes the calendar-mode toolbar and shows the cached search fragment
        // again.
        toolbar?.setNavigationOnClickListener {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            profileImage?.visibility = View.VISIBLE
            itemAdd?.isVisible = false
            replaceFragment(
                supportFragmentManager.findFragmentByTag(SearchHomeFragment::class.java.name),
                R.id.fragment_container
            )
        }
    }

    /**
     * Applies the same date rule as showCalendarMenu but leaves the rest of the toolbar unchanged.
     */
    override fun calendarDateUpdate(date: String) {
        itemAdd?.let {
            val selectedDate = CalendarUtils.convertStringDate(date)
            val today = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
            it.isVisible = selectedDate.after(today.time)
        }
    }

    // Relaunches with the notification id sent through the local broadcast
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            System.out.print("GOT BROADCAST!")
            try {
                // Without the extra, notificationId is null, and it is passed to makeLaunch as is;
                // any exception is only printed.
                val notificationId = intent.getStringExtra("notificationId")

                System.out.print("GOT notification Id: $notificationId")

                presenter.makeLaunch(notificationId)
            } catch (ex: Exception) {
                System.out.print(ex.toString())
            }

        }
    }

    // Shows the prompt that Feedback.Service announces when it is due; once shown, the service stops
    private val mFeedbackReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // If request() returns false, the service keeps running, so a later broadcast can try
            // the prompt again.
            if (Feedback(this@MainActivity).request()) stopService(Intent(this@MainActivity, Feedback.Service::class.java))
        }
    }

    /**
     * A failed launch changes nothing on screen.
     */
    override fun didFailLaunch(error: Throwable) {
    }

    override fun onDestroy() {
        // The receivers registered in initApp go with this instance, so a recreated one is the
        // only one that handles the broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFeedbackReceiver)
        super.onDestroy()
    }

    /**
     * The fragment in the container gets the first chance; returning true consumes the press,
     * otherwise the default back handling runs.
     */
    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (currentFragment is OnBackPressed) {
            if (currentFragment.onBackPressed())
                return
        }

        super.onBackPressed()
    }
}
