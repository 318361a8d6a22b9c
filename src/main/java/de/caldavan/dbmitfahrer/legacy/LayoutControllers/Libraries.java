/*
 * Shows a fixed list of library names on a plain list screen built in code, without a layout file,
 * and closes it on the up arrow.
 */
package de.caldavan.dbmitfahrer.legacy.LayoutControllers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.caldavan.dbmitfahrer.legacy.Helpers.ActionBar;

/**
 * Lists the libraries the app is built with. AboutPage opens it.
 */
public class Libraries extends AppCompatActivity {

    /**
     * The rows appear on screen in the same order as this array.
     */
    static final String[] LIBRARIES = {
            "Android Support Library",
            "Android Architecture Components",
            "Android Asynchronous Http Client",
            "CircleIndicator",
            "Crashlytics",
            "Facebook SDK",
            "Firebase",
            "Fresco",
            "Google Play Services",
            "Gson",
            "Image Chooser Library",
            "Joda-Time",
            "Kotson",
            "OkHttp",
            "Picasso",
            "Realm",
            "Retrofit",
            "RxAndroid",
            "RxJava",
            "StyleableToast"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        // simple_list_item_1 shows each string as one line of text.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LIBRARIES));
        setContentView(list);
        getSupportActionBar().setTitle("Verwendete Bibliotheken");
        ActionBar.initActionBar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; finishing returns to whichever
        // screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
