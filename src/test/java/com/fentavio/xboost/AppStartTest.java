/*
 * Tests application start-up: a start records which installed packages are known games, and the
 * app open ad manager loads an ad, treats it as expired after four hours, shows it and loads a new
 * one. A purchased flag stops the ad request. Host drives the app and settles the main looper.
 */
package com.fentavio.xboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import database.AppDatabaseHelper;
import prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Milliseconds in one hour.
     */
    static final long HOURS = 60L * 60 * 1000;

    @After
    public void tearDown() {
        Host.stopAll();
    }

    @Test
    public void startSavesTheInstalledKnownGamesOnce() throws Exception {
        XBoostApp app = Host.app();
        SharedPreferences lists = app.getSharedPreferences("com.fentavio.xbooster.appmanager", 0);
        assertEquals("", lists.getString("KEY_APP_ADD_LIST", ""));
        assertNotNull(FirebaseRemoteConfig.getInstance());
        new AppDatabaseHelper(app).getReadableDatabase().rawQuery("SELECT * FROM ListAppMainSqlite", null).close();
        // Only com.tencent.ig is expected in the saved list, so "com.game.one" stands for an
        // installed package that is not a known game.
        Games.install("com.tencent.ig", "Game", 0);
        Games.install("com.game.one", "Game One", 0);
        app.onCreate();
        // Each entry is followed by a comma, unlike the ';' list used for selected games.
        assertEquals("com.tencent.ig,", lists.getString("KEY_APP_ADD_LIST", ""));
        Games.install("com.roblox.client", "Game", 0);
        app.onCreate();
        // A later start leaves the list as it was, even with another package now installed.
        assertEquals("com.tencent.ig,", lists.getString("KEY_APP_ADD_LIST", ""));
    }

    @Test
    public void appOpenAdLoadsExpiresAfterFourHoursShowsAndReloads() {
        XBoostApp.AppOpenAdManager ads = Host.app().appOpenAdManager;
        ads.loadAd(Host.app());
        Host.settle();
        assertTrue(ads.isAdAvailable());
        // An ad loaded four hours ago counts as expired; one minute younger, it is available
        // again.
        ads.loadTime = System.currentTimeMillis() - 4 * HOURS;
        assertFalse(ads.isAdAvailable());
        ads.loadTime += 60000;
        assertTrue(ads.isAdAvailable());
        AppOpenAd shown = ads.appOpenAd;
        int[] completed = {0};
        // A null activity is passed; the completion callback must run once the ad has closed.
        ads.showAdIfAvailable(null, () -> completed[0]++);
        assertTrue(ads.isShowing);
        Host.settle();
        assertEquals(1, completed[0]);
        assertFalse(ads.isShowing);
        // Closing the ad triggers a fresh load, so a different ad object is ready.
        assertNotSame(shown, ads.appOpenAd);
        assertTrue(ads.isAdAvailable());
    }

    @Test
    public void purchasedAppRequestsNoAd() {
        // commit writes at once, so the flag is set before loadAd reads it.
        Prefs.preferences.edit().putBoolean("IS_PURCHASED_PREF", true).commit();
        XBoostApp.AppOpenAdManager ads = Host.app().appOpenAdManager;
        ads.loadAd(Host.app());
        Host.settle();
        assertNull(ads.appOpenAd);
    }
}
