/*
 * Builds an alert dialog with one text field and OK and cancel buttons that both report to this
 * builder's onClick. Subclasses implement onOkClicked to receive the entered text.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import de.caldavan.dbmitfahrer.R;

/**
 * Simple prompt dialog to get user input. The user
 * can either click "ok" or "cancel"
 */
public abstract class PromptDialog
        extends AlertDialog.Builder
        implements DialogInterface.OnClickListener {

    private final EditText input;

    public PromptDialog(Context context, int title, int message) {
        super(context);
        setTitle(title);
        setMessage(message);

        // Set up the input
        input = new EditText(context);
        setView(input);

        // Set up the buttons
        setPositiveButton(R.string.ok, this);
        setNegativeButton(R.string.cancel, this);
    }

    /**
     * Returning true makes onClick dismiss the dialog.
     */
    public abstract boolean onOkClicked(String input);

    /**
     * Override to react to cancel; the default only dismisses.
     */
    public void onCancelClicked(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button other than the positive one counts as cancel.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (onOkClicked(input.getText().toString())) {
                dialog.dismiss();
            }
        } else {
            onCancelClicked(dialog);
        }
    }
}
