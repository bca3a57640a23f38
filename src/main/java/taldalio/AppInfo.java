/*
 * Immutable holder for one app's label, package name and icon, set once by the constructor and
 * read by AppAdapter each time it binds a row.
 */
package taldalio;

import android.graphics.drawable.Drawable;

/** One installed app as a row of the list shows it. */
public class AppInfo {
    private final String appName;
    private final String packageName;
    private final Drawable appIcon;

    public AppInfo(String appName, String packageName, Drawable appIcon) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }
}
