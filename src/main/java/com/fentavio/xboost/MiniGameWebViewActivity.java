/*
 * Shows a hosted page of casual games in a WebView with JavaScript and downloads enabled, and
 * keeps a loading overlay over it while it loads or after it fails. The inner client tracks
 * failure for each load: onPageStarted clears the flag and shows the overlay, onReceivedError sets
 * it and hides the WebView, and onPageFinished reveals the page only while the flag is still
 * clear. The back key walks the WebView history before leaving. The two buttons either reload the
 * start page or close the activity, and each also asks the host for an interstitial.
 */
package com.fentavio.xboost;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import app.boost.ui.MainActivityHost;
import app.boost.ui.WebDownloadListener;

import com.google.android.material.button.MaterialButton;

public class MiniGameWebViewActivity extends MainActivityHost {
    public WebView webView;

    public class PageWebViewClient extends WebViewClient {

        public RelativeLayout loadingContainer;
        /** Set by an error in the current load; a later load starts without it. */
        public boolean failed;

        /**
         * Looks the overlay up through the enclosing activity, so the client must be built after
         * setContentView; onCreate creates it only after the layout is set.
         */
        public PageWebViewClient() {
            this.loadingContainer = findViewById(R.id.loading_container);
        }

        /**
         * Loads every navigation in this same WebView and returns true, so WebView treats the URL
         * as handled and does not hand it to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            this.failed = false;
            this.loadingContainer.setVisibility(View.VISIBLE);
        }

        /**
         * Also called after an error; only a load without one shows the page.
         */
        public void onPageFinished(WebView webView, String url) {
            // With the flag set, the overlay shown by onReceivedError stays and the WebView stays
            // hidden.
            if (!this.failed) {
                this.loadingContainer.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // After an error the overlay stays visible and the page stays hidden until a later
            // load finishes without one.
            this.failed = true;
            this.loadingContainer.setVisibility(View.VISIBLE);
            MiniGameWebViewActivity.this.webView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // On the first page there is no history, so back closes the activity there.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minigame_webview_layout);

        this.webView = findViewById(R.id.activity_main_webview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before the first loadUrl, so that load already drives the overlay and
        // error handling.
        this.webView.setWebViewClient(new PageWebViewClient());
        this.webView.setDownloadListener(new WebDownloadListener(this));

        this.webView.loadUrl("https://sites.google.com/view/mini-casual-game/halaman-muka");
        loadInterstitial("0");
        MaterialButton button = findViewById(R.id.choose_game_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the same start page that onCreate loads, which returns the user to the
                // game list.
                MiniGameWebViewActivity.this.webView.loadUrl("https://sites.google.com/view/mini-casual-game/halaman-muka");
                showInterstitial();
            }
        });

        MaterialButton backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitial();
                finish();
            }
        });
    }
}
