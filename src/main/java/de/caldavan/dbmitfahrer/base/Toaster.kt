/*
 * Shows toasts from a text or a string resource, short or long, and does nothing when the context
 * is null.
 */
package de.caldavan.dbmitfahrer.base

import android.content.Context
import android.support.annotation.StringRes
import android.widget.Toast

object Toaster {

    fun showLong(context: Context, message: String) {
        show(context, message, Toast.LENGTH_LONG)
    }

    fun showLong(context: Context, @StringRes id: Int) {
        show(context, id, Toast.LENGTH_LONG)
    }

    fun showShort(context: Context, message: String?) {
        show(context, message, Toast.LENGTH_SHORT)
    }

    fun showShort(context: Context, @StringRes id: Int) {
        show(context, id, Toast.LENGTH_SHORT)
    }

    private fun show(context: Context?, message: String?, length: Int) {
        if (context != null) {
            // A null message is passed on to Toast.makeText unchanged.
            Toast.makeText(context, message, length).show()
        }
    }

    private fun show(context: Context?, @StringRes id: Int, length: Int) {
        if (context != null) {
            // Resolves the resource id with the same context, then shows it through the text
            // overload.
            show(context, context.getString(id), length)
        }
    }


}
