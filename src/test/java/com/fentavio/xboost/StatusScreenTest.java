/*
 * Checks StatusFragment inside XBoostMainActivity: the RAM percentage and progress bar, the
 * battery temperature and ping with their colour bands, and the game and tool buttons. Battery
 * state arrives as ACTION_BATTERY_CHANGED intents, either sent sticky before start or handed
 * straight to the fragment's receiver. Ping values are pushed through UiUpdateRunnable and read
 * back from the text view.
 */
package com.fentavio.xboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.boost.ui.GameListFragment;
import app.boost.ui.StatusFragment;
import app.boost.ui.UiUpdateRunnable;

@RunWith(RobolectricTestRunner.class)
public class StatusScreenTest {
    /**
     * Opaque ARGB colours, in the form getCurrentTextColor returns them.
     */
    static final int GREEN = 0xFF00FF00, YELLOW = 0xFFFFFF00, RED = 0xFFFF0000;

    @After
    public void tearDown() {
        Host.stopAll();
    }

    /**
     * The temperature is in tenths of a degree, so 345 is shown as 34.
     */
    static Intent battery(int tenths) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths);
    }

    static StatusFragment status() {
        return (StatusFragment) Host.start(XBoostMainActivity.class, null).getCurrentFragment();
    }

    static void assertShows(TextView view, String text, int color) {
        assertEquals(text, view.getText().toString());
        assertEquals(color, view.getCurrentTextColor());
    }

    @Test
    public void showsRamTemperatureAndPing() throws Exception {
        // A quarter of the memory that /proc/meminfo's first line gives is available: 75% used.
        long totalKb = Long.parseLong(Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", ""));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // For a total of 8,000,000 kB, availMem is 8,000,000 × 1024 / 4 = 2,048,000,000 bytes, a
        // quarter of the memory.
        memory.availMem = totalKb * 1024 / 4;
        shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Host.app().sendStickyBroadcast(battery(345));
        StatusFragment status = status();
        String ram = status.ramPercentText.getText().toString();
        assertTrue(ram, ram.matches("\\d+%"));
        // The percentage may be off by one either way; the progress bar must match the shown
        // percentage.
        assertEquals(75, Integer.parseInt(ram.replace("%", "")), 1);
        assertEquals(Integer.parseInt(ram.replace("%", "")), status.performanceBar.getProgress(), 0.01);
        assertShows(status.temperatureText, "34", GREEN);
        int ping = Integer.parseInt(status.networkText.getText().toString());
        // Only the range of the ping is checked: a positive value under 80, shown green.
        assertTrue(ping > 0 && ping < 80);
        assertEquals(GREEN, status.networkText.getCurrentTextColor());
    }

    @Test
    public void temperatureBands() {
        StatusFragment status = status();
        // Each pair is a temperature in tenths and its expected colour. 399 shows 39 in green, 400
        // and 600 show yellow, and 610 shows 61 in red.
        int[][] cases = {{399, GREEN}, {400, YELLOW}, {600, YELLOW}, {610, RED}};
        for (int[] c : cases) {
            status.batteryReceiver.onReceive(Host.app(), battery(c[0]));
            assertShows(status.temperatureText, String.valueOf(c[0] / 10), c[1]);
        }
    }

    @Test
    public void pingBandsAndNoAnswer() {
        StatusFragment status = status();
        // Green ends at 79, yellow spans 80 to 200, and red starts at 201. A ping of 0 shows a
        // dash in red.
        int[][] cases = {{79, GREEN}, {80, YELLOW}, {200, YELLOW}, {201, RED}};
        for (int[] c : cases) {
            new UiUpdateRunnable(status, c[0], 1).run();
            assertShows(status.networkText, String.valueOf(c[0]), c[1]);
        }
        new UiUpdateRunnable(status, 0, 1).run();
        assertShows(status.networkText, "-", RED);
    }

    @Test
    public void gamesOpensTheListAndToolsTheSettingsWhichClose() {
        StatusFragment status = status();
        XBoostMainActivity main = (XBoostMainActivity) status.getHostActivity();
        status.toolButton.performClick();
        Intent settings = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(XBoostSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen is started from the captured intent, because starting an activity
        // does not create it.
        XBoostSettingActivity screen = Host.start(XBoostSettingActivity.class, settings);
        screen.findViewById(R.id.close_setting).performClick();
        assertTrue(screen.isFinishing());
        status.gameButton.performClick();
        Host.settle();
        assertTrue(main.getCurrentFragment() instanceof GameListFragment);
        // Switching to the game list must unregister the status fragment's battery receiver, so
        // the battery intent no longer reaches it.
        assertFalse(shadowOf(Host.app()).getReceiversForIntent(battery(345)).contains(status.batteryReceiver));
    }
}
