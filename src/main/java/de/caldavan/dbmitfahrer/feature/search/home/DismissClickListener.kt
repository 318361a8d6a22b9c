/*
 * Dismisses the dialog it is attached to, whatever button was pressed.
 */
package de.caldavan.dbmitfahrer.feature.search.home

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
