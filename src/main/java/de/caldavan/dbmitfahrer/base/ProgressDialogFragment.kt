/*
 * Builds the indeterminate progress dialog as a dialog fragment. newInstance switches off
 * cancelling before the fragment is shown, and fragmentTag returns the class name, so every
 * instance is known under one and the same tag.
 */
package de.caldavan.dbmitfahrer.base

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle

/**
 * The spinner that BaseMvpActivity and BaseMvpFragment show while a request runs. It cannot be
 * cancelled by the user; only hideProgress dismisses it.
 */
class ProgressDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = ProgressDialog(activity)
        // Indeterminate mode draws an endless spinner, because no progress value is ever set on
        // this dialog.
        dialog.isIndeterminate = true
        return dialog
    }

    override fun fragmentTag(): String = ProgressDialogFragment::class.java.name

    companion object {
        fun newInstance(): ProgressDialogFragment {
            val fragment = ProgressDialogFragment()
            fragment.isCancelable = false
            return fragment
        }
    }
}
