/*
 * Shared base for the app's activities: onCreate inflates the layout id a subclass supplies and,
 * if that layout has a view with id toolbar, installs it as the support action bar. A stopped flag
 * follows onStart and onStop. Both the home item and the toolbar's navigation icon lead to
 * onBackPressed. Fragments go into a container with their class name as both tag and back-stack
 * name, so setFragment can find an earlier instance of the same class.
 */
package de.caldavan.dbmitfahrer.base

import android.content.Context
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager

import de.caldavan.dbmitfahrer.R

/**
 * Base class for activities in this application.
 *
 */
abstract class BaseActivity : AppCompatActivity() {

    protected var rootView: View? = null

    /**
     * True from onStop until the next onStart; subclasses read it before committing fragment
     * transactions.
     */
    protected var stopped: Boolean = false

    /**
     * Layout used by onCreate; 0 skips setContentView so the subclass can set its content itself.
     */
    protected abstract val getLayoutResourceId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getLayoutResourceId != 0) {
            setContentView(getLayoutResourceId)
        }
        if (findViewById<View>(R.id.toolbar) != null) {
            setSupportActionBar(findViewById(R.id.toolbar))
        }
    }

    override fun onStart() {
        super.onStart()
        stopped = false
    }

    override fun onStop() {
        stopped = true
        super.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // The home/up action behaves like back and returns true so the item counts as handled.
            item.itemId == android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun setTitle(title: CharSequence) {
        // Writes to the support action bar rather than the window title; without an action bar
        // nothing changes.
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.title = title
    }

    override fun setTitle(@StringRes titleResId: Int) {
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setTitle(titleResId)
    }

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The decor view's token belongs to the whole window, so the keyboard is hidden whichever
        // view holds focus.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    fun showToast(msg: String?) {
        Toaster.showShort(this, msg)
    }

    fun showToast(@StringRes id: Int) {
        Toaster.showShort(this, id)
    }

    protected fun showBackButton() {
        setUpUpNavigation()
    }

    private fun setUpUpNavigation() {
        // Needs both an action bar and a toolbar view; otherwise no up arrow or navigation
        // listener is set.
        if (supportActionBar != null && findViewById<View>(R.id.toolbar) != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeAsUpIndicator(android.R.drawable.ic_media_previous)
            findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
                onBackPressed()
            }
        }
    }

    protected fun setFragment(fragment: Fragment, containerId: Int) {
        setFragment(fragment, containerId, false)
    }

    protected fun setFragment(fragment: Fragment, containerId: Int, addToBackStack: Boolean) {
        val backStateName = getBackStateName(fragment)
        // If a back-stack entry named after this fragment's class exists, the stack is popped back
        // to it instead; if a fragment with that tag is already present, nothing is committed;
        // only otherwise does replaceFragment run.
        if (!supportFragmentManager.popBackStackImmediate(backStateName, 0) &&
            supportFragmentManager.findFragmentByTag(backStateName) == null) {
            replaceFragment(fragment, containerId, addToBackStack)
        }
    }

    protected fun replaceFragment(fragment: Fragment, containerId: Int) {
        replaceFragment(fragment, containerId, false)
    }

    protected fun replaceFragment(fragment: Fragment, containerId: Int, addToBackStack: Boolean) {
        val backStateName = getBackStateName(fragment)
        val transaction = supportFragmentManager
                .beginTransaction()
        transaction.replace(containerId, fragment, backStateName)
        if (addToBackStack) {
            transaction.addToBackStack(backStateName)
        }
        transaction.commit()
    }

    private fun getBackStateName(fragment: Fragment): String {
        return fragment.javaClass.name
    }
}
