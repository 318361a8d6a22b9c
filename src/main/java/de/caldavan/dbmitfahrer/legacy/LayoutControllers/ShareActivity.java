/*
 * Builds a share text from the intent's extras and the group link, starts the system chooser and
 * finishes at once, so the user is back on the opening screen after sharing.
 */
package de.caldavan.dbmitfahrer.legacy.LayoutControllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.caldavan.dbmitfahrer.Constants;

/**
 * Shares a group's link through the system's share dialog and closes; it shows nothing itself.
 * The extras "origin" and "destination" name the trip; "groupId" may be a String
 * (GroupDetailsActivity) or a Long (GroupActivity).
 */
public class ShareActivity extends Activity {

    /**
     * GroupDetailsActivity opens such links: it strips this path and keeps the group id.
     */
    public static String shareUrl = Constants.Server.BASE_URL + "v2/share/groups/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // extras.get is used instead of getString because groupId may be a String or a Long;
        // either way its string form ends the link, e.g. a Long 17 becomes "17".
        String text = "Fahr mit mir von " + extras.getString("origin") + " nach "
                + extras.getString("destination") + ": " + shareUrl + extras.get("groupId");

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Gemeinsam Bahn fahren");
        share.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser shows the app picker every time rather than a remembered default app.
        startActivity(Intent.createChooser(share, "Gruppe teilen"));
        // Finishing right after starting the chooser leaves no empty screen behind; the share
        // itself continues in the chosen app.
        finish();
    }
}
