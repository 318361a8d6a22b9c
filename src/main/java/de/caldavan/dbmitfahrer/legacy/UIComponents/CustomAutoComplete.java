package de.caldavan.dbmitfahrer.legacy.UIComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Auto-complete field whose suggestion list ignores the typed text and whose selections never
 * overwrite what the user typed.
 */
public class CustomAutoComplete extends AutoCompleteTextView {

	public CustomAutoComplete(Context context) {
		super(context);
	}

	public CustomAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomAutoComplete(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	// Always filter with an empty text so the adapter's full list is shown
	protected void performFiltering (CharSequence text, int keyCode) {
        String filterText = "";
        super.performFiltering(filterText, keyCode);
    }

	// Selecting a suggestion leaves the typed text unchanged
	protected void replaceText(CharSequence text) {
	}
}
