/*
 * Builds alert dialogs under the AlertDialogDB theme and, once shown, recolors the positive,
 * neutral and negative buttons with dbRed.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;

import de.caldavan.dbmitfahrer.R;

public class DefaultAlertDialogBuilder extends AlertDialog.Builder {
    public DefaultAlertDialogBuilder(Context context) {
        super(new ContextThemeWrapper(context, R.style.AlertDialogDB));
    }

    @Override
    public AlertDialog show() {
        Context ctx = getContext();
        // Buttons exist only after the dialog is shown, so super.show() must run before the
        // recoloring below.
        AlertDialog dialog = super.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ctx.getResources().getColor(R.color.dbRed));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ctx.getResources().getColor(R.color.dbRed));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ctx.getResources().getColor(R.color.dbRed));

        return dialog;
    }
}
