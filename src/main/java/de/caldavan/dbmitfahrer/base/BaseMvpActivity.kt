/*
 * Ties an activity to its presenter. The presenter gets this activity as its view after
 * super.onCreate and loses it in onDestroy. One progress dialog is created lazily and reused:
 * showProgress adds it only while the activity is not stopped, and hideProgress dismisses it.
 * Errors and messages both become short toasts.
 */
package de.caldavan.dbmitfahrer.base

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.os.Bundle
import android.support.annotation.CallSuper

/**
 * Base class for activities in this application
 * which support MVP design pattern.
 *
 * @param <T> presenter instance
 */
abstract class BaseMvpActivity<T : IBasePresenter> : BaseActivity(), IBaseView {

    override val viewLifecycle: LifecycleOwner
        get() = this

    protected var loading: Boolean = false

    private var progressDialog: ProgressDialogFragment? = null

    protected abstract val presenter: T

    private val isNotAdded: ProgressDialogFragment.() -> Boolean
        get() = { !isAdded }

    @Suppress("INAPPLICABLE_JVM_NAME")
    override val context: Context
        /**
         * Returns the activity itself under the interface's JVM getter name getViewContext.
         */
        @JvmName("getViewContext") get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachView(this)
    }

    @CallSuper
    override fun onDestroy() {
        // The presenter drops its view before the activity itself is destroyed.
        presenter.detachView()
        super.onDestroy()
    }

    override fun showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialogFragment.newInstance()
        }
        if (progressDialog != null && progressDialog?.isNotAdded() == true) {
            // Runs a queued add first, so that isNotAdded sees it; two showProgress calls in a row
            // then add the dialog only once.
            supportFragmentManager.executePendingTransactions()
        }
        progressDialog?.let { progressDialog ->
            if (progressDialog.isNotAdded() && !stopped) {
                supportFragmentManager
                        .beginTransaction()
                        .apply {
                            add(progressDialog, progressDialog.fragmentTag())
                            // Commits even if the state was already saved, so the add may be lost
                            // if the activity is restored.
                            commitAllowingStateLoss()
                        }
            }
        }
    }

    override fun hideProgress() {
        if (progressDialog != null) {
            if (progressDialog?.isAdded != true) {
                // A pending add runs first so the second isAdded check sees it before dismissing.
                supportFragmentManager.executePendingTransactions()
            }
            if (progressDialog?.isAdded == true) {
                progressDialog?.dismissAllowingStateLoss()
            }
        }
    }

    override fun showError(strResId: Int) {
        showToast(strResId)
    }

    override fun showError(error: String?) {
        showToast(error)
    }

    override fun showMessage(strResId: Int) {
        showToast(strResId)
    }

    override fun showMessage(message: String?) {
        showToast(message)
    }

}
