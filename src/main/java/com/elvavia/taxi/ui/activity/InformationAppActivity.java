/*
 * Shows one of two web pages in a WebView, chosen by the launching Intent's action: the public
 * offer page for ACTION_PUBLIC_OFFER, or the policy page for anything else. The toolbar title is
 * set to match the chosen page. The toolbar back icon closes the screen with RESULT_OK.
 */
package com.elvavia.taxi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ToolbarLayout;

import kotlin.Unit;

public class InformationAppActivity extends BaseActivity {

    /**
     * Intent action that callers set to open the public offer page instead of the policy page.
     */
    public static final String ACTION_PUBLIC_OFFER = "action_public_offer";
    private WebView webView;
    private ToolbarLayout toolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_app);

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());

        toolbarLayout = findViewById(R.id.toolbarLayout);
        toolbarLayout.setOnNavigationBackIconClickListener(() -> {
            setResult(RESULT_OK, new Intent());
            finish();
            // The listener is a Kotlin function type that returns Unit, so the lambda has to
            // return Unit.INSTANCE.
            return Unit.INSTANCE;
        });

        // Runs after the toolbar lookup because loadUrl sets the toolbar title.
        loadUrl();
    }

    private void loadUrl() {
        adjustContext();
        String url;
        Intent intent = getIntent();
        // Calling equals on the constant means a null action falls through to the policy page
        // instead of throwing.
        if (ACTION_PUBLIC_OFFER.equals(intent.getAction())) {
            toolbarLayout.setTitle(R.string.public_offer);
            url = "https://cab-service.example/oferta.html";
        } else {
            toolbarLayout.setTitle(R.string.info_list_verified);
            url = "https://cab-service.example/policy.html";
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Static, so it holds no reference to the activity, and links stay inside the WebView.
     */
    private static class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    }
}
