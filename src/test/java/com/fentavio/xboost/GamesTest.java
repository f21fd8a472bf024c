/*
 * Drives the game list screen of XBoostMainActivity end to end under Robolectric. Each test seeds
 * APP_SELECTED_PREF with a ';'-terminated package list, opens the games tab, clicks through the
 * list, add panel and per-game dialog, then checks the saved database rows, the preference, toasts
 * and started activities. AsyncTasks run their background work on the calling thread, while click
 * and Host.settle drain the main looper so posted results land before the assertions. The boost
 * tests fake available memory to pin the freed amount.
 */
package com.fentavio.xboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.text.Html;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.boost.ui.GameListFragment;
import app.boost.ui.StatusFragment;
import database.AppDatabaseHelper;
import apputils.RunningApp;
import prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    XBoostMainActivity main;

    @Before
    public void setUp() throws Exception {
        // Background work runs on the calling thread, so the get() in boost() returns without
        // another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Games.install("com.game.one", "Game One", 0);
        Games.install("com.game.two", "Game Two", 0);
        // A system app, which the add panel must not offer.
        Games.install("com.android.sys", "System", android.content.pm.ApplicationInfo.FLAG_SYSTEM);
        // Prefs must point at the app's store before openGames writes to it.
        Prefs.init(Host.app());
    }

    @After
    public void tearDown() {
        Host.stopAll();
    }

    GameListFragment openGames(String selected) {
        // Written before the activity starts, since the list reads the selection when the games
        // tab opens.
        Prefs.putString("APP_SELECTED_PREF", selected);
        main = Host.start(XBoostMainActivity.class, null);
        main.findViewById(R.id.game_tv).performClick();
        Host.settle();
        return (GameListFragment) main.getCurrentFragment();
    }

    /**
     * Settling after each click lets the work the click posted finish before the caller checks
     * state.
     */
    static void click(View view) {
        view.performClick();
        Host.settle();
    }

    /**
     * One row per game, columns in table order joined by '|' and each row ended by ';', for
     * example "com.game.one|Game One|1.5 kB|1000|0;".
     */
    static String savedRows() {
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = new AppDatabaseHelper(Host.app()).getReadableDatabase()
                .rawQuery("SELECT * FROM ListAppMainSqlite", null)) {
            while (cursor.moveToNext()) {
                rows.append(cursor.getString(0)).append('|').append(cursor.getString(1)).append('|')
                        .append(cursor.getString(2)).append('|').append(cursor.getString(3)).append('|')
                        .append(cursor.getInt(4)).append(';');
            }
        }
        return rows.toString();
    }

    /**
     * Clicking the first list row opens that game's dialog, which is the newest one shown.
     */
    Dialog openDialog(GameListFragment list) {
        click(list.gameRecyclerView.getChildAt(0));
        return Host.latestDialog();
    }

    @Test
    public void selectedGamesAreSavedAndShownAndBackLeaves() {
        GameListFragment list = openGames("com.game.one;");
        assertEquals("com.game.one|Game One|1.5 kB|1000|0;", savedRows());
        assertEquals(1, list.gameRecyclerView.getAdapter().getItemCount());
        assertTrue(Host.texts(list.gameRecyclerView).contains("Game One"));
        assertEquals(View.GONE, list.emptyLayout.getVisibility());
        // On the list view switchOneText acts as back, returning to the status screen.
        click(list.switchOneText);
        assertTrue(main.getCurrentFragment() instanceof StatusFragment);
    }

    @Test
    public void aStyledLabelIsSavedAsItsText() throws Exception {
        // A launcher entry whose label is styled text, as a label resource with markup gives.
        Games.install("com.game.styled", "Styled", 0);
        PackageManager packageManager = Host.app().getPackageManager();
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = packageManager.getActivityInfo(new ComponentName("com.game.styled", "com.game.styled.Main"), 0);
        launcher.nonLocalizedLabel = Html.fromHtml("<b>Styled</b>", 0);
        // The filter from install is removed so the hand-built ResolveInfo with the styled label
        // is the only launcher match.
        shadowOf(packageManager).clearIntentFilterForActivity(launcher.activityInfo.getComponentName());
        shadowOf(packageManager).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        openGames("com.game.styled;");
        // The markup is dropped: the name column holds plain "Styled".
        assertEquals("com.game.styled|Styled|1.5 kB|1000|0;", savedRows());
    }

    @Test
    public void reloadRefillsTheShownListOnTheUiThreadOnly() {
        GameListFragment list = openGames("com.game.one;");
        Prefs.putString("APP_SELECTED_PREF", "com.game.one;com.game.two;");
        // The executor runs the background work at once; the result waits for the main looper.
        list.new LoadSavedGamesTask().execute();
        // Before the looper runs, the shown list still holds the old single game.
        assertEquals(1, list.savedGames.size());
        Host.settle();
        assertEquals(2, list.gameRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void noSavedGameShowsTheEmptyMessage() {
        GameListFragment list = openGames("");
        assertEquals(View.VISIBLE, list.emptyLayout.getVisibility());
        // An empty selection string yields no saved game.
        assertEquals(main.getString(R.string.empty_saved_game), list.emptyText.getText().toString());
    }

    @Test
    public void addPanelOffersUserAppsNotSelectedAndAddsTheTickedOnes() {
        GameListFragment list = openGames("com.game.one;");
        click(list.switchTwoText);
        RecyclerView offered = list.addAppRecyclerView;
        // Game One is already selected and the system app is left out, so only Game Two is
        // offered.
        assertEquals("[Game Two]", Host.texts(offered).toString());
        click(list.switchTwoText);
        // Confirming with nothing ticked shows a toast and adds nothing.
        assertEquals(main.getString(R.string.no_app_selected), ShadowToast.getTextOfLatestToast());
        click(offered.findViewById(R.id.cbCheckApp));
        click(list.switchTwoText);
        // The ticked package is appended with its trailing ';'.
        assertEquals("com.game.one;com.game.two;", Prefs.getString("APP_SELECTED_PREF", ""));
        assertEquals(2, list.gameRecyclerView.getAdapter().getItemCount());
        assertTrue(list.backMode);
    }

    @Test
    public void addPanelOffersEachUnselectedAppOnceAndNamesMatchWhole() throws Exception {
        // "com.game.on" is a prefix of "com.game.one", so its being offered shows that the
        // selection matches whole names, not substrings.
        Games.install("com.game.on", "Game On", 0);
        GameListFragment list = openGames("com.game.one;");
        assertEquals("com.game.one|Game One|1.5 kB|1000|0;", savedRows());
        // Opening the panel twice shows each pass rebuilds the offer without duplicating entries.
        for (int i = 0; i < 2; i++) {
            click(list.switchTwoText);
            assertEquals("[Game Two, Game On]", Host.texts(list.addAppRecyclerView).toString());
            click(list.switchOneText);
        }
    }

    @Test
    public void cancelLeavesTheAddPanelForTheList() {
        GameListFragment list = openGames("com.game.one;");
        click(list.switchTwoText);
        // In the add panel switchOneText becomes cancel.
        assertEquals(main.getString(R.string.cancel), list.switchOneText.getText().toString());
        click(list.switchOneText);
        assertTrue(list.gameListVisible);
        assertFalse(list.addGamePanelVisible);
        // Cancelling leaves the selection untouched.
        assertEquals("com.game.one;", Prefs.getString("APP_SELECTED_PREF", ""));
    }

    @Test
    public void dialogClosesAndRemovesTheGame() {
        GameListFragment list = openGames("com.game.one;com.game.two;");
        Dialog dialog = openDialog(list);
        // The dialog shows the game's package name.
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("com.game.one"));
        click(dialog.findViewById(R.id.close_icon));
        assertFalse(dialog.isShowing());
        dialog = openDialog(list);
        click(dialog.findViewById(R.id.delete_icon));
        assertFalse(dialog.isShowing());
        // Delete updates the preference, the database row and the shown list, then shows a toast.
        assertEquals("com.game.two;", Prefs.getString("APP_SELECTED_PREF", ""));
        assertEquals("com.game.two|Game Two|1.5 kB|1000|0;", savedRows());
        assertEquals(1, list.gameRecyclerView.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.game_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openBoostsThenLaunchesTheGame() {
        GameListFragment list = openGames("com.game.one;");
        openDialog(list).findViewById(R.id.open_game_btn).performClick();
        // The boosting overlay shows at once; the boost itself finishes only when the looper is
        // settled.
        assertEquals(View.VISIBLE, main.findViewById(R.id.boosting_layout).getVisibility());
        Host.settle();
        assertEquals(View.GONE, main.findViewById(R.id.boosting_layout).getVisibility());
        assertTrue(main.lastMessage, main.lastMessage.endsWith("freed up"));
        assertEquals(main.lastMessage, ShadowToast.getTextOfLatestToast());
        Intent launched = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals("com.game.one", launched.getComponent().getPackageName());
        // Opening also records the game's name under GAME_HISTORY_GAME_NAME.
        assertEquals("Game One", Prefs.getString("GAME_HISTORY_GAME_NAME", null));
    }

    @Test
    public void openOfAnUninstalledGameSaysNotFound() {
        GameListFragment list = openGames("com.game.one;");
        Dialog dialog = openDialog(list);
        // The package vanishes after the dialog opened, so the lookup made when open is pressed
        // fails.
        shadowOf(Host.app().getPackageManager()).deletePackage("com.game.one");
        click(dialog.findViewById(R.id.open_game_btn));
        assertFalse(dialog.isShowing());
        assertEquals(main.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
        // No boost starts for a missing game.
        assertEquals(View.GONE, main.findViewById(R.id.boosting_layout).getVisibility());
    }

    /**
     * Sets what ActivityManager.getMemoryInfo reports, which AppUtils.getAvailableRam reads.
     */
    static void availableRam(long bytes) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = bytes;
        shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /**
     * Starts from 1000 bytes free; any read of a running-app entry raises it to 1000 + freedBytes,
     * so the task sees freedBytes gained only if it reads an entry. Returns the task's result
     * string through get().
     */
    String boost(long freedBytes, String... packages) throws Exception {
        availableRam(1000);
        main.runningApps = new ArrayList<RunningApp>() {
            @Override
            public RunningApp get(int index) {
                availableRam(1000 + freedBytes);
                return super.get(index);
            }
        };
        for (String packageName : packages) {
            main.runningApps.add(new RunningApp(packageName, false));
        }
        return main.new BoostTask(main).execute().get();
    }

    @Test
    public void freedMemoryIsReportedInItsUnit() throws Exception {
        openGames("com.game.one;");
        // ShowResultRunnable launches lastPackageName, so a game is set before boosting.
        main.lastPackageName = "com.game.one";
        // 3,500,000 bytes over 1,048,576 is about 3.34, shown as "3.3 MB"; the units here are
        // binary.
        assertEquals("3.3 MB freed up", boost(3500000, "com.game.one"));
        // 1536 / 1024 = 1.5, so a small gain appears as "1.5 KB".
        assertEquals("1.5 KB freed up", boost(1536, "com.game.one", "com.game.two"));
        // A list holding only this app's own package frees nothing, reported as "0 MB".
        assertEquals("0 MB freed up", boost(3500000, main.getPackageName()));
    }
}
