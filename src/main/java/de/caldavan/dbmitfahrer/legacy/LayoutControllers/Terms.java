/*
 * Loads the terms page at termsUrl into the WebView of the legal layout, under a titled action
 * bar, and closes on the up arrow.
 */
package de.caldavan.dbmitfahrer.legacy.LayoutControllers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.caldavan.dbmitfahrer.R;
import de.caldavan.dbmitfahrer.legacy.Helpers.ActionBar;

/**
 * Shows the terms of use as a web page, like LegalViewActivity shows the legal notes.
 */
public class Terms extends AppCompatActivity {

    public static String termsUrl = "https://app.example/v2/cms/terms";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);
        getSupportActionBar().setTitle("Nutzungsbedingungen");
        ActionBar.initActionBar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = (WebView) findViewById(R.id.webView);
        // Links open inside this view instead of an external browser.
        webView.setWebViewClient(new WebViewClient());
        // The page is loaded from termsUrl every time onCreate runs, e.g. again after a rotation.
        webView.loadUrl(termsUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; finishing returns to the screen
        // that opened this one.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
