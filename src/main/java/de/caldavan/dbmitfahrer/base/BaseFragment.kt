/*
 * Shared base for fragments: onCreateView inflates the layout id the subclass supplies and passes
 * the result to setupViews, while a stopped flag follows onStart and onStop.
 */
package de.caldavan.dbmitfahrer.base

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Base class for fragments in this application.
 *
 */
abstract class BaseFragment: Fragment() {

    protected var stopped: Boolean = false

    protected abstract val getLayoutResourceId: Int

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view: View? = if (inflater != null)
            // attachToRoot is false because the fragment manager adds the view to the container
            // itself; with a null inflater the view stays null.
            inflater.inflate(getLayoutResourceId, container, false)
        else
            null
        // setupViews runs even when the view is null, so implementations must accept null.
        setupViews(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        stopped = false
    }

    override fun onStop() {
        stopped = true
        super.onStop()
    }

    protected abstract fun setupViews(view: View?)

    fun showToast(msg: String?) {
        Toaster.showShort(context, msg)
    }

    fun showToast(@StringRes id: Int) {
        Toaster.showShort(context, id)
    }
}
