package mobile.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Installs packages in Robolectric's package manager for the tests. */
class TestPackages {
    static ShadowPackageManager packageManager() {
        // Each call returns the shadow of the one test application's package manager, so packages
        // installed through it are the ones the code under test sees.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** A package with a label and a version; launchable ones get a MAIN/LAUNCHER activity. */
    static PackageInfo install(String packageName, String label, boolean launchable, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Every package gets a version name; a test that needs one without it sets the field to
        // null and installs again.
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        // The same info object is returned, so a caller can edit it and call installPackage again
        // to store the changes.
        packageManager().installPackage(info);
        if (launchable) {
            // The class name is the package name plus .Main, which MainActivityTest expects as the
            // launched component.
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            packageManager().addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            // This MAIN and LAUNCHER filter is what isLaunchable and launchApp find; without it
            // they return false, as PackageUtilsTest shows for Beta.
            packageManager().addIntentFilterForActivity(main, filter);
        }
        return info;
    }
}
