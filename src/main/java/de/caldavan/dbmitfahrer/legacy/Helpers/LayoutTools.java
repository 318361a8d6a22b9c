/*
 * Converts dp values to pixels for the current screen.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.content.Context;

/**
 * Helper class for layout-realated stuff
 */

public class LayoutTools {


    public static int getPixelsFromDip(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Truncates: 3 dp at density 1.5 gives 4 px.
        return (int) (dip * scale);
    }

}
