/*
 * Shows the bundled terms and conditions page from the app's assets in a WebView, with no other
 * behaviour.
 */
package com.prilevex.marchand.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.prilevex.marchand.R;

public class TermsConditionsActivity extends Activity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);

        webView = findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/terms_and_conditions.html");
    }
}
