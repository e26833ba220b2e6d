/*
 * Shows the offers web page in a WebView, choosing the Ukrainian page when the app locale's
 * language is "uk" and the default page for any other language. The action button closes the
 * screen and reports RESULT_OK with an empty Intent.
 */
package com.elvavia.taxi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.elvavia.taxi.App;
import com.elvavia.taxi.R;

public class ActionsActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView webView;
    private ImageButton image_button_action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actions);

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        // The language comes from the app-wide locale setting, not from the device locale.
        if (App.getSupportedAppLocale().getRaw().getLanguage().equals("uk")) {
            webView.loadUrl("https://cab-company.example/offers-ua/");
        } else {
            webView.loadUrl("https://cab-company.example/offers/");
        }

        image_button_action = findViewById(R.id.image_button_action);
        image_button_action.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_button_action) {
            // The result carries no extras, so the caller can only tell that the screen was
            // closed.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Keeps link clicks inside this WebView instead of handing them to another app.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    }
}
