package de.caldavan.dbmitfahrer.base

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.support.annotation.StringRes

interface IBaseView {

    /**
     * The base activity and fragment return themselves here.
     */
    val viewLifecycle: LifecycleOwner

    /**
     * Its getter has another JVM name, as the support Fragment already has a getContext().
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @get:JvmName("getViewContext")
    val context: Context

    fun showProgress()

    fun hideProgress()

    fun showError(@StringRes strResId: Int)

    fun showError(error: String?)

    fun showMessage(@StringRes strResId: Int)

    fun showMessage(message: String?)
}
