/*
 * Exercises XBoostMainActivity: the status fragment and flags set on start, the policy dialog, the
 * rating reminder, the double back press, the remote mini game flag and the interstitial counter.
 * Each test starts fresh activities through Host and seeds or checks state in shared preferences.
 * setUp clears the RateManager singleton so it is built again for this test rather than reused
 * from an earlier one, and it binds Prefs to this test's application. The rate tests write the
 * launch count and install date before starting, so those two values alone decide whether the rate
 * dialog appears.
 */
package com.fentavio.xboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.boost.ui.StatusFragment;
import apputils.RunningApp;
import prefs.Prefs;
import rate.RateManager;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    static final long DAY = 24L * 60 * 60 * 1000;
    SharedPreferences rate;

    @Before
    public void setUp() {
        RateManager.instance = null;
        Prefs.init(Host.app());
        // The rate code reads and writes this file, so tests seed it and check it directly under
        // its key names.
        rate = Host.app().getSharedPreferences("android_rate_pref_file", 0);
    }

    @After
    public void tearDown() {
        Host.stopAll();
    }

    static XBoostMainActivity start() {
        return Host.start(XBoostMainActivity.class, null);
    }

    /**
     * commit stores the flag synchronously, before start reads it. That keeps the policy dialog
     * away, so the rate dialog can be the latest dialog.
     */
    static void acceptPolicies() {
        Host.app().getSharedPreferences("net_khirr_policies", 0).edit()
                .putBoolean("netKhirrPoliciesAccepted", true).commit();
    }

    @Test
    public void mainScreenShowsStatusReadsConfigAndPreparesAds() throws Exception {
        Games.install("com.game.one", "Game One", 0);
        // A removable card whose id is short, not a full UUID.
        shadowOf(Host.app().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "sd", new File("/storage/1234-ABCD"), "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setFsUuid("1234-ABCD").setIsRemovable(true).build());
        XBoostMainActivity main = start();
        assertTrue(main.getCurrentFragment() instanceof StatusFragment);
        // start itself is expected to set these: memory optimisation stays true, and the mini game
        // button flag turns true from its false default.
        assertTrue(Prefs.getBoolean("SUPPORT_MEMORY_OPTIMIZATION_PREF", true));
        assertTrue(Prefs.getBoolean("BUTTON_MINI_GAME", false));
        assertNotNull(main.interstitialAd);
        List<String> running = new ArrayList<>();
        for (RunningApp app : main.runningApps) {
            running.add(app.packageName);
        }
        assertTrue(running.contains("com.game.one"));
    }

    @Test
    public void policyDialogShowsOnceAndAcceptIsStored() {
        XBoostMainActivity main = start();
        Dialog dialog = Host.latestDialog();
        List<String> texts = Host.texts(dialog.getWindow().getDecorView());
        assertEquals("Terms of Service", texts.get(0));
        for (int line : new int[]{R.string.privacy_policy_line_first, R.string.privacy_policy_line_second,
                R.string.privacy_policy_line_third, R.string.privacy_policy_line_fourth}) {
            assertTrue(texts.contains(main.getString(line)));
        }
        Spanned subtitle = (Spanned) ((TextView) dialog.findViewById(R.id.termsOfServiceSubtitleTextView)).getText();
        URLSpan[] links = subtitle.getSpans(0, subtitle.length(), URLSpan.class);
        assertEquals(main.getString(R.string.term_of_use_url), links[0].getURL());
        assertEquals(main.getString(R.string.privacy_policy_url), links[1].getURL());
        dialog.findViewById(R.id.acceptButton).performClick();
        assertFalse(dialog.isShowing());
        // Each start is expected to log once under the MainActivity tag. The second start logs
        // again but shows no new dialog, so the shown-dialog count stays at one.
        assertEquals(1, ShadowLog.getLogsForTag("MainActivity").size());
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(2, ShadowLog.getLogsForTag("MainActivity").size());
    }

    @Test
    public void policyCancelClosesTheScreen() {
        XBoostMainActivity main = start();
        Dialog dialog = Host.latestDialog();
        dialog.findViewById(R.id.cancelButton).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
        // Cancel must leave the accepted key absent, not stored as false.
        assertFalse(Host.app().getSharedPreferences("net_khirr_policies", 0).contains("netKhirrPoliciesAccepted"));
    }

    /** The seventh launch, four days after the install. */
    void dueForRating() {
        acceptPolicies();
        // Six stored launches make the next start the seventh. The install date four days back is
        // past the three-day threshold named by the rate test.
        rate.edit().putInt("android_rate_launch_times", 6)
                .putLong("android_rate_install_date", System.currentTimeMillis() - 4 * DAY).commit();
    }

    @Test
    public void rateDialogAfterSevenLaunchesAndThreeDaysOpensTheStore() {
        dueForRating();
        XBoostMainActivity main = start();
        AlertDialog dialog = (AlertDialog) Host.latestDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.rate_title)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run before the started activity is read.
        Host.settle();
        assertEquals("https://play.google.com/store/apps/details?id=com.fentavio.xboost",
                shadowOf(Host.app()).getNextStartedActivity().getDataString());
        // Agreeing turns the show-dialog flag off. Reading with a default of true makes a missing
        // key fail the check.
        assertFalse(rate.getBoolean("android_rate_is_agree_show_dialog", true));
    }

    @Test
    public void rateLaterRearmsTheReminder() {
        dueForRating();
        start();
        AlertDialog dialog = (AlertDialog) Host.latestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.settle();
        // The neutral button stores the current time as the remind interval, so the value must be
        // less than a day old. The second start then shows no new dialog, and the count stays at
        // one.
        assertTrue(System.currentTimeMillis() - rate.getLong("android_rate_remind_interval", 0) < DAY);
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rateDialogWaitsForBothThresholds() {
        acceptPolicies();
        // Two starts from five stored launches reach seven. The first start has enough days but
        // only six launches. The second start has seven launches but only two days since install.
        // So no dialog ever appears.
        rate.edit().putInt("android_rate_launch_times", 5)
                .putLong("android_rate_install_date", System.currentTimeMillis() - 4 * DAY).commit();
        start();
        rate.edit().putLong("android_rate_install_date", System.currentTimeMillis() - 2 * DAY).commit();
        start();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertEquals(7, rate.getInt("android_rate_launch_times", 0));
    }

    @Test
    public void backNeedsASecondPressWithinTwoSeconds() {
        XBoostMainActivity main = start();
        main.onBackPressed();
        assertEquals(main.getString(R.string.double_back_pressed_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Waiting 2100 ms lets the two-second window of the first press lapse. The next press
        // therefore only shows the hint again, and the press after that finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Writes one value for the key straight into the activated remote config cache, then reads
     * back the flag that fetchMiniGameVisibility stores in Prefs.
     */
    static boolean flagWith(XBoostMainActivity main, String active) throws Exception {
        FirebaseRemoteConfig.getInstance().getHandler.activatedConfigsCache.container =
                new ConfigContainer(new JSONObject().put("mini_game_button_visibility", active));
        main.fetchMiniGameVisibility();
        return Prefs.getBoolean("BUTTON_MINI_GAME", false);
    }

    @Test
    public void miniGameFlagReadsBooleanPatternsThenTheDefault() throws Exception {
        XBoostMainActivity main = start();
        // yes and off are read as booleans. maybe is neither, so the default config decides, and
        // it yields true until the default cache is emptied below.
        assertTrue(flagWith(main, "yes"));
        assertFalse(flagWith(main, "off"));
        assertTrue(flagWith(main, "maybe"));
        FirebaseRemoteConfig.getInstance().getHandler.defaultConfigsCache.container = new ConfigContainer(new JSONObject());
        assertFalse(flagWith(main, "maybe"));
    }

    @Test
    public void fabOpensTheMiniGameAndHidesWhenTheFlagIsOff() throws Exception {
        XBoostMainActivity main = start();
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
        main.findViewById(R.id.fab).performClick();
        assertEquals(MiniGameWebViewActivity.class.getName(),
                shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        FirebaseRemoteConfig.getInstance().getHandler.activatedConfigsCache.container =
                new ConfigContainer(new JSONObject().put("mini_game_button_visibility", "false"));
        // A new start reads the flag again, so with the config now false the new activity hides
        // the button.
        assertEquals(android.view.View.GONE, start().findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void interstitialIsTriedEveryFourthActionUnlessPurchased() {
        XBoostMainActivity main = start();
        // Three calls raise adCounter to 3, and the fourth resets it to 0. Once IS_PURCHASED_PREF
        // is true, a call leaves the counter at 0.
        for (int i = 0; i < 3; i++) {
            main.maybeShowInterstitial();
        }
        assertEquals(3, main.adCounter);
        main.maybeShowInterstitial();
        assertEquals(0, main.adCounter);
        Prefs.preferences.edit().putBoolean("IS_PURCHASED_PREF", true).commit();
        main.maybeShowInterstitial();
        assertEquals(0, main.adCounter);
    }
}
