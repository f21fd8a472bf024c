// Stand-in for the app-rating library: its thresholds and options; the main screen keeps the counts in its prefs file.
package rate;

import android.content.Context;

import java.util.Date;

public class RateManager {
    public static RateManager instance;

    public final Context context;
    public final DialogOptions options = new DialogOptions();
    public int installDays = 10;
    public int launchTimes = 10;
    public int remindInterval = 1;

    public RateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * True once the given number of days has passed since the stored time.
     */
    public static boolean isOverDate(long targetDate, int threshold) {
        return new Date().getTime() - targetDate >= threshold * 24L * 60 * 60 * 1000;
    }
}
