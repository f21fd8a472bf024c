/*
 * Drives every control of MiniGameWebViewActivity by calling its WebViewClient and download
 * listener directly. It checks the loading overlay, the web view's visibility and the last loaded
 * URL. The test follows a fixed order: load, page start and finish, a followed link, an error, a
 * retry through the choose-game button, a download, and finally back.
 */
package com.fentavio.xboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MiniGameTest {
    /**
     * The page the screen must load at start and again when the choose-game button is pressed.
     */
    static final String HOME = "https://sites.google.com/view/mini-casual-game/halaman-muka";

    @After
    public void tearDown() {
        Host.stopAll();
    }

    @Test
    public void everyControlOfTheMiniGameScreenWorks() {
        MiniGameWebViewActivity screen = Host.start(MiniGameWebViewActivity.class, null);
        WebView web = screen.webView;
        ShadowWebView shadow = shadowOf(web);
        View overlay = screen.findViewById(R.id.loading_container);
        assertEquals(HOME, shadow.getLastLoadedUrl());
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(web, HOME, null);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        client.onPageFinished(web, HOME);
        assertEquals(View.GONE, overlay.getVisibility());
        // A link is kept inside the web view: the client returns true and loads the URL itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/game"));
        assertEquals("https://example.com/game", shadow.getLastLoadedUrl());
        // After an error, finishing the page keeps the overlay up and hides the web view instead
        // of revealing the page.
        client.onReceivedError(web, -2, "offline", HOME);
        client.onPageFinished(web, HOME);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        screen.findViewById(R.id.choose_game_btn).performClick();
        assertEquals(HOME, shadow.getLastLoadedUrl());
        client.onPageStarted(web, HOME, null);
        client.onPageFinished(web, HOME);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        // A download is expected to start an ACTION_VIEW activity for its URL rather than load it
        // in the web view.
        shadow.getDownloadListener().onDownloadStart("https://example.com/a.apk", "ua", "", "application/zip", 1);
        Intent download = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://example.com/a.apk", download.getDataString());

        // With history available, back steps the web view back one page and keeps the screen open.
        // The back button closes the screen regardless.
        shadow.setCanGoBack(true);
        screen.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
    }
}
