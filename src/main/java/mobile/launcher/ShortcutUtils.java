/*
 * Works with app shortcuts through LauncherApps. It checks whether this app may read them, fetches
 * one package's dynamic, pinned and manifest shortcuts, starts a chosen shortcut, and lists
 * activities that create shortcuts the older way. Reading and starting shortcuts need API 25 and
 * the shortcut host permission, which the system gives to the current default home app, so callers
 * should check hasShortcutPermission first. getShortcuts takes a user handle from the launcher
 * activity list before it runs its query.
 */
package mobile.launcher;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.os.UserHandle;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShortcutUtils {

    @SuppressLint("NewApi")
    public static List<ShortcutInfo> getShortcuts(Context context, String packageName) {
        LauncherApps launcherApps = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        }

        // Without host permission, an empty list is returned before any query is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            if (!launcherApps.hasShortcutHostPermission()) {
                return Collections.emptyList();
            }
        }

        final PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        if (pm == null) {
            return Collections.emptyList();
        }

        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        if (CollectionUtils.isEmpty(apps)) {
            return Collections.emptyList();
        }

        Set<String> foundPackages = new HashSet<String>();
        // The loop ends at the first entry that has activity and application info and is enabled.
        // That app's uid picks the user handle for the query, while the query itself is for
        // packageName.
        for (ResolveInfo resolveInfo : apps) {
            if (resolveInfo == null) {
                continue;
            }

            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo == null) {
                continue;
            }

            ApplicationInfo appInfo = activityInfo.applicationInfo;
            if (appInfo == null) {
                continue;
            }

            if (!appInfo.enabled) {
                continue;
            }

            String entryPackageName = appInfo.packageName;

            if (foundPackages.contains(packageName)) {
                continue;
            }
            foundPackages.add(entryPackageName);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    // All three query flags are set, so dynamic, pinned and manifest-declared
                    // shortcuts come back together.
                    return launcherApps.getShortcuts(
                            new LauncherApps.ShortcutQuery()
                                    .setPackage(packageName)
                                    .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                                            | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED
                                            | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST),

                            UserHandle.getUserHandleForUid(appInfo.uid));
                }
            }

            // shortcut queries need API 25
            return null;
        }

        // Empty when every launcher entry was skipped.
        return Collections.emptyList();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasShortcutPermission(Context context) {
        LauncherApps launcherApps = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        }

        // Below API 25, or when the service is missing, this reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && launcherApps != null) {
            return launcherApps.hasShortcutHostPermission();
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    public static boolean startShortcut(Context context, ShortcutInfo shortcutInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                launcherApps.startShortcut(shortcutInfo, null, null);
            }

            // Returns true on any API from 21 even though the start call runs only from API 25, so
            // true does not prove the shortcut started.
            return true;
        }

        return false;
    }

    /**
     * Lists activities that answer ACTION_CREATE_SHORTCUT, the older way an app offers shortcuts
     * for a home screen to add.
     */
    public static List<ResolveInfo> queryShortcutActivities(Context context) {
        Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        PackageManager manager = context.getPackageManager();
        return manager.queryIntentActivities(intent, 0);
    }

}
