/*
 * Shows a remote legal page in a WebView. The launching Intent's "url" extra chooses the page, and
 * the title is the legal-notes title only when that extra equals legalUrl, otherwise "Imprint".
 * The page loads in onStart, so it reloads whenever the screen becomes visible again, and links
 * open inside the WebView.
 */
package de.caldavan.dbmitfahrer.legacy.LayoutControllers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.caldavan.dbmitfahrer.R;
import de.caldavan.dbmitfahrer.legacy.Helpers.ActionBar;

public class LegalViewActivity extends AppCompatActivity {
    public static String legalUrl = "https://app.example/v2/cms/legaloverview";
    public static String imprintUrl = "https://app.example/v2/cms/imprint";
    public WebView webView;
    /**
     * onCreate replaces this default with the Intent's "url" extra.
     */
    public String url = legalUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);
        webView = (WebView)findViewById(R.id.webView);
        url = getIntent().getStringExtra("url");
        // Compared by string value, so only an exact match with legalUrl gets the legal title;
        // imprintUrl and any other address get "Imprint".
        if(url.equals(legalUrl)){
            getSupportActionBar().setTitle("Rechtliche Hinweise");
        }else{
            getSupportActionBar().setTitle("Imprint");
        }

        //set actionbar for this activity
        ActionBar.initActionBar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        openURL();
    }

    public void openURL() {
       webView.setWebViewClient(new WebViewHandler());
        // Load url in webview
        webView.loadUrl(url);
        webView.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //respond to menu item selection
        if (item.getItemId() == android.R.id.home){
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private class WebViewHandler extends WebViewClient {

        //controls url in webview
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // keep navigation inside the webview
            view.loadUrl(url);
            // Returning true tells the WebView that this handler has dealt with the load, after
            // opening the link in the same view.
            return true;
        }
    }
}
