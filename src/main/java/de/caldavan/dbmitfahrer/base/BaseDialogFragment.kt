/*
 * Dialog fragment base whose show(manager) always uses the tag the subclass returns from
 * fragmentTag.
 */
package de.caldavan.dbmitfahrer.base

import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatDialogFragment

abstract class BaseDialogFragment: AppCompatDialogFragment() {
    
    fun show(manager: FragmentManager) {
        super.show(manager, fragmentTag())
    }

    abstract fun fragmentTag(): String
    
}
