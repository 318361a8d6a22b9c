/*
 * Shows legal text bundled in the app's assets in a WebView and offers two ways out: the remote
 * legal notes in LegalViewActivity and the library list in Libraries. The up arrow in the action
 * bar closes the screen.
 */
package de.caldavan.dbmitfahrer.legacy.LayoutControllers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import de.caldavan.dbmitfahrer.R;
import de.caldavan.dbmitfahrer.legacy.Helpers.ActionBar;

@Deprecated
public class AboutPage  extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_page);
        ActionBar.initActionBar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView web = (WebView) findViewById(R.id.webView);
        web.loadUrl("file:///android_asset/legal.html");
    }

    /**
     * The View parameter matches the signature Android needs for an android:onClick handler, and
     * the argument is not used. Passing legalUrl makes LegalViewActivity choose its legal-notes
     * title.
     */
    public void openLegalNotes(View nullView)
    {
        Intent i = new Intent(this, LegalViewActivity.class);
        i.putExtra("url", LegalViewActivity.legalUrl);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about_page, menu);
        return true;
    }

    public void showLibraries(View nullview)
    {
        Intent intent = new Intent(AboutPage.this, Libraries.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        //respond to menu item selection
        if (item.getItemId() == android.R.id.home){
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
