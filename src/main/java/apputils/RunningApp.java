/*
 * Pairs a package name with whether the package manager marks it as a system app.
 */
package apputils;

public class RunningApp {
    public final String packageName;
    public final boolean isSystemApp;

    public RunningApp(String packageName, boolean isSystemApp) {
        this.packageName = packageName;
        this.isSystemApp = isSystemApp;
    }
}
