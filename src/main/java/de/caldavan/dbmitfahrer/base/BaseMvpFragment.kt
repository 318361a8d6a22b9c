/*
 * Fragment counterpart of the MVP activity base: the presenter is attached in onCreate and
 * detached in onDestroy, and the host activity serves as its context. The progress dialog lives in
 * fragmentManager, the manager that holds this fragment. It is created once per fragment and added
 * only while the fragment is not stopped. Errors and messages become short toasts through
 * BaseFragment.
 */
package de.caldavan.dbmitfahrer.base

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.os.Bundle
import android.support.annotation.CallSuper

/**
 * Base class for fragments in this application
 * which support MVP design pattern.
 *
 * @param <T> presenter instance
 */
abstract class BaseMvpFragment<T : IBasePresenter> : BaseFragment(), IBaseView {

    override val viewLifecycle: LifecycleOwner
        get() = this

    protected var loading: Boolean = false

    private var progressDialog: ProgressDialogFragment? = null

    protected abstract val presenter: T

    /**
     * Extension lambda, so that progressDialog.isNotAdded() reads as a call on the dialog.
     */
    private val isNotAdded: ProgressDialogFragment.() -> Boolean
        get() = { !isAdded }

    @Suppress("INAPPLICABLE_JVM_NAME")
    override val context: Context
        /**
         * The host activity serves as the context under the getter name getViewContext.
         */
        @JvmName("getViewContext") get() = activity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachView(this)
    }

    @CallSuper
    override fun onDestroy() {
        // The presenter loses its view before the fragment itself is destroyed.
        presenter.detachView()
        super.onDestroy()
    }

    override fun showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialogFragment.newInstance()
        }
        if (progressDialog != null && progressDialog?.isNotAdded() == true) {
            // Runs a queued add first, so a second call right after the first sees the dialog as
            // added and adds nothing.
            fragmentManager.executePendingTransactions()
        }
        progressDialog?.let { progressDialog ->
            if (progressDialog.isNotAdded() && !stopped) {
                fragmentManager
                        .beginTransaction()
                        .apply {
                            add(progressDialog, progressDialog.fragmentTag())
                            commitAllowingStateLoss()
                        }
            }
        }
    }

    override fun hideProgress() {
        if (progressDialog != null) {
            if (progressDialog?.isAdded != true) {
                // A pending add runs first so the following isAdded check sees it.
                fragmentManager.executePendingTransactions()
            }
            if (progressDialog?.isAdded == true) {
                // Dismisses the dialog even after the instance state has been saved.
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
