package apputils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Static helpers over installed apps, memory and force-stopping packages.
 */
public class AppUtils {

    /**
     * Every installed app that is not in the stopped state, which is the set that can have
     * processes in the background.
     */
    public static ArrayList<RunningApp> getRunningApps(Context context) {
        ArrayList<RunningApp> apps = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            // Apps in the stopped state are left out.
            if ((info.flags & ApplicationInfo.FLAG_STOPPED) == 0) {
                apps.add(new RunningApp(info.packageName, (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0));
            }
        }
        return apps;
    }

    /**
     * Available memory in bytes.
     */
    public static float getAvailableRam(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * Force-stops the package through the activity manager shell; it fails where the shell is
     * missing or the caller may not use it.
     */
    public static void stopApp(String packageName) throws IOException {
        // exec returns once the process has started. This method does not wait for it to finish.
        Runtime.getRuntime().exec(new String[]{"am", "force-stop", packageName});
    }
}
