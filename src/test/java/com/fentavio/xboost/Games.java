/*
 * Test helper that registers a fake installed app: a temp file of fixed size as its package file,
 * a PackageInfo with a fixed install time and label, a blue icon, and a launcher activity named
 * after the package.
 */
package com.fentavio.xboost;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Installs apps in Robolectric's package manager, each with a real 1500-byte package file. */
public class Games {

    public static void install(String packageName, String label, int flags) throws IOException {
        File apk = File.createTempFile(packageName, ".apk");
        // 1500 bytes is what the game list shows as "1.5 kB".
        Files.write(apk.toPath(), new byte[1500]);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Saved rows show this value in the Date column as "1000".
        info.firstInstallTime = 1000;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // Pass ApplicationInfo.FLAG_SYSTEM to make a system app.
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        ShadowPackageManager packageManager = shadowOf(Host.app().getPackageManager());
        packageManager.installPackage(info);
        packageManager.setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
        // The MAIN/LAUNCHER filter lets launch-intent lookups and launcher queries find the app.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }
}
