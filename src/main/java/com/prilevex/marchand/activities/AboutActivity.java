/*
 * Shows the app's about screen: a bundled HTML page rendered in a WebView, the installed version
 * under it, and a toolbar whose up arrow leaves the screen. onCreate inflates the layout and wires
 * every view before anything else is called. The options-menu callbacks route the toolbar's home
 * button to the normal back behaviour.
 */
package com.prilevex.marchand.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prilevex.marchand.R;
import com.prilevex.marchand.text.AppUtils;

public class AboutActivity extends AppCompatActivity   {
    private Toolbar toolbar;
    private WebView webView;
    /**
     * Set to the activity itself in onCreate and passed to AppUtils for the version lookup.
     */
    private Context context;
    private TextView versionText;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_about);
        String version = AppUtils.getAppVersion(context);
        toolbar = findViewById(R.id.toolbar);
        versionText =  findViewById(R.id.memento_version);
        webView = findViewById(R.id.webview);
        WebSettings set = webView.getSettings();
        // Built-in zoom lets the page be pinch-zoomed, and JavaScript is enabled so the page can
        // run its scripts.
        set.setBuiltInZoomControls(true);
        set.setJavaScriptEnabled(true);
        // With a WebViewClient installed, links tapped in the page load inside this WebView rather
        // than being handed to another app.
        webView.setWebViewClient(new AboutWebViewClient());
        webView.loadUrl("file:///android_asset/about.html");

        // When AppUtils returns no version, the text view keeps whatever its layout gave it.
        if (version != null) {
            versionText.setText("Version : "+version);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_about_reminder);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Nothing is inflated, so the toolbar carries no action items; the up arrow still arrives
        // through onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //respond to menu item selection
        switch (id) {

            // The up arrow enabled in onCreate reports this id, and treating it as back pops this
            // activity.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class AboutWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default returns false, so the WebView itself loads every URL.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
