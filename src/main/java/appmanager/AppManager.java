package appmanager;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.fentavio.xboost.R;
import com.fentavio.xboost.XBoostApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the package names of popular games and lists the packages installed on the device.
 */
public class AppManager {
    public final String[] packageNames;
    public final Context context;

    public AppManager(Context context) {
        this.context = context;
        // The known package list is read once, when the manager is built.
        this.packageNames = context.getResources().getStringArray(R.array.known_game_packages);
    }

    /**
     * Reads the running application, which XBoostApp sets before it asks.
     */
    public static AppManager getInstance() {
        // Each call builds a new manager, so the resource array is read again every time.
        return new AppManager(XBoostApp.instance);
    }

    public List<String> loadPackageList() {
        List<String> packages = new ArrayList<>();
        // With flags 0, only basic package fields are filled. System packages are included.
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(packageInfo.packageName);
        }
        return packages;
    }
}
