/*
 * Adapts TextWatcher so that a subclass only implements validate, which gets the watched view and
 * its full text after every change.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Inidivual text validation for form fields
 */
public abstract class TextValidator implements TextWatcher {
    /**
     * Text is read from this view rather than from the Editable passed to afterTextChanged, so it
     * should be the view this watcher is attached to.
     */
    private final TextView textView;

    public TextValidator(TextView textView) {
        this.textView = textView;
    }

    public abstract void validate(TextView textView, String text);

    @Override
    final public void afterTextChanged(Editable s) {
        String text = textView.getText().toString();
        validate(textView, text);
    }

    @Override
    final public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* Do nothing */ }

    @Override
    final public void onTextChanged(CharSequence s, int start, int before, int count) { /* Do nothing */ }

}
