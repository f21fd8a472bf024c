/*
 * Mutable row for one app: label, package, icon, size text, install date and mode id.
 */
package model;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public String name;
    public String packageName;
    public Drawable icon;
    public String size;
    public String installDate;
    public int idMode;
    /**
     * Ticked in the add-game list.
     */
    public boolean checked;
}
