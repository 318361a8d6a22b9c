/*
 * Swaps an activity's support action bar for the db_actionbar custom layout, copies the current
 * title into its toolbar_title view after that layout is inflated, and zeroes elevation.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import de.caldavan.dbmitfahrer.R;

public class ActionBar {

    public static void initActionBar(AppCompatActivity activity) {

        //improve design for toolbar
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        activity.getSupportActionBar().setCustomView(R.layout.db_actionbar);
        TextView titleText = (TextView) activity.findViewById(R.id.toolbar_title);
        titleText.setText(activity.getSupportActionBar().getTitle());
        activity.getSupportActionBar().setElevation(0);
    }
}
