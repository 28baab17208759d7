/*
 * Static helpers over PackageManager for a launcher: they list or search installed apps as AppInfo
 * records, test whether an app is launchable or counts as a system app, launch it, open its store
 * page and start its uninstall. getInstalledApps and findInstalledApp use the same filter, which
 * drops system apps unless asked for, and both fill AppInfo from PackageInfo. Store opening tries
 * the market scheme first and falls back to a web page; launchOrOpenStore uses it whenever no
 * launch intent exists.
 */
package mobile.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PackageUtils {

    /**
     * A plain record filled by the two lookup methods; its string fields start empty rather than
     * null, while icon and installDate start null.
     */
    static class AppInfo {
        String label = "";
        String packageName = "";
        String alias = "";
        public String apkSize = "";
        public String versionName = "";
        public int versionCode = 0;
        public Drawable icon;
        Date installDate;

    }

    public static ArrayList<AppInfo> getInstalledApps(boolean getSysPackages, Context ctx) {
        ArrayList<AppInfo> res = new ArrayList<>();
        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            // The try covers one package at a time, so a package whose label, icon or size fails
            // to load is left out while the rest still make the list.
            try {
                PackageInfo p = packs.get(i);
                // When system apps are excluded, a package is skipped if it has no versionName or
                // carries FLAG_SYSTEM; with getSysPackages true, every package is kept.
                if ((!getSysPackages) && (p.versionName == null | ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0))) {
                    continue;
                }
                AppInfo newInfo = new AppInfo();

                newInfo.label = p.applicationInfo.loadLabel(pm).toString();
                newInfo.packageName = p.packageName;
                newInfo.apkSize = formatApkSize(p.applicationInfo.sourceDir);
                newInfo.versionName = p.versionName;
                newInfo.versionCode = p.versionCode;
                newInfo.icon = p.applicationInfo.loadIcon(pm);
                // lastUpdateTime is in epoch milliseconds and moves with each install or update.
                newInfo.installDate = new Date(p.lastUpdateTime);

                res.add(newInfo);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public static int REQUEST_CODE_UNINSTALL = 1332;

    /**
     * Sizes the APK at sourceDir; File.length gives 0 for a file it can't read, and that formats
     * as "0".
     */
    private static String formatApkSize(String path) {
        return StorageUtils.formatBytes(new File(path).length());
    }

    /**
     * Returns null when the package is not installed or its icon fails to load.
     */
    @SuppressWarnings({"WeakerAccess"})
    public static Drawable getAppIcon(Context ctx, String appPackageName) {
        Drawable res = null;
        PackageManager pm = ctx.getPackageManager();

        try {
            PackageInfo p = pm.getPackageInfo(appPackageName, 0);
            res = p.applicationInfo.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean isLaunchable(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            return false; //can't be opened or doesn't have launcher
        }

        // A launch intent alone is not enough; at least one default activity must also resolve it.
        List<ResolveInfo> apps = pm.queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return apps.size() > 0;
    }

    public static boolean isSystemApp(Activity activity, String appPackageName) {
        // A package with no launchable activity gives false here even if it is a system package.
        if (!isLaunchable(activity, appPackageName)) return false;
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(appPackageName, 0);
            PackageInfo pi = pm.getPackageInfo(appPackageName, 0);
            return (pi.versionName == null) || ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean openStore(Context ctx, String appPackageName) {
        // A null or empty name falls back to this app's own store page.
        if (appPackageName == null || "".equals(appPackageName)) {
            appPackageName = ctx.getPackageName();
        }

        try {
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException anfe) {
            // No app handles the market scheme, so the browser page is tried; false means neither
            // could start.
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static boolean launchOrOpenStore(Context ctx, final String appPackageName) {
        try {
            PackageManager manager = ctx.getPackageManager();
            Intent i = manager.getLaunchIntentForPackage(appPackageName);
            if (i != null) {
                ctx.startActivity(i);
                return true;
            }
            return openStore(ctx, appPackageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception above, so a failed launch still ends in an attempt to
        // open the store.
        return openStore(ctx, appPackageName);
    }

    public static boolean launchApp(Context ctx, final String appPackageName) {
        try {
            PackageManager manager = ctx.getPackageManager();
            Intent i = manager.getLaunchIntentForPackage(appPackageName);
            if (i != null) {
                ctx.startActivity(i);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the first package, in PackageManager order, whose package name or Application class
     * name contains packageName, ignoring case, so a short query can match several packages and
     * only one comes back; installDate is left null. Returns null if nothing matches.
     */
    public static AppInfo findInstalledApp(boolean getSysPackages, Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if ((!getSysPackages) && (p.versionName == null | ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0))) {
                continue;
            }

            // apps without a custom Application class have no class name
            if (p.packageName.toLowerCase().contains(packageName.toLowerCase()) ||
                    (p.applicationInfo.name != null
                            && p.applicationInfo.name.toLowerCase().contains(packageName.toLowerCase()))) {
                AppInfo newInfo = new AppInfo();
                newInfo.label = p.applicationInfo.loadLabel(pm).toString();
                newInfo.packageName = p.packageName;
                newInfo.apkSize = formatApkSize(p.applicationInfo.sourceDir);
                newInfo.versionName = p.versionName;
                newInfo.versionCode = p.versionCode;
                newInfo.icon = p.applicationInfo.loadIcon(pm);

                return newInfo;
            }
        }
        return null;
    }

    public static void uninstallApp(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(Uri.parse("package:" + packageName));
        // EXTRA_RETURN_RESULT asks the uninstaller to report success or failure back through
        // onActivityResult under REQUEST_CODE_UNINSTALL.
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        activity.startActivityForResult(intent, REQUEST_CODE_UNINSTALL);
    }
}
