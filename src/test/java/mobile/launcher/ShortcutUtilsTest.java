/*
 * Tests ShortcutUtils against Robolectric's LauncherApps and package manager. Shortcut lookups
 * depend on the shortcut host permission, which ShadowLauncherApps lets a test switch on. Starting
 * a shortcut uses a custom shadow, declared here and turned on through Config for a single test,
 * which keeps the shortcut it receives in a static field. The last test registers an activity that
 * answers the create-shortcut action and checks that ShortcutUtils lists it.
 */
package mobile.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;

@RunWith(RobolectricTestRunner.class)
public class ShortcutUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Robolectric's LauncherApps can't start shortcuts: this one records the shortcut it is given. */
    @Implements(LauncherApps.class)
    public static class RecordingLauncherApps extends ShadowLauncherApps {
        /**
         * Static, so the test reads the value through the class without a handle to the shadow
         * instance.
         */
        static ShortcutInfo started;

        @Implementation
        @Override
        protected void startShortcut(ShortcutInfo shortcut, Rect sourceBounds, Bundle startActivityOptions) {
            started = shortcut;
        }
    }

    private ShortcutInfo shortcut() {
        // Built with the test application's context, so the shortcut belongs to mobile.launcher,
        // the package the lookups below ask for.
        return new ShortcutInfo.Builder(context, "compose")
                .setShortLabel("Compose")
                .setIntent(new Intent(Intent.ACTION_VIEW))
                .build();
    }

    private ShadowLauncherApps launcherApps() {
        return shadowOf(context.getSystemService(LauncherApps.class));
    }

    @Test
    public void shortcutsOfAPackageNeedTheHostPermission() {
        launcherApps().addDynamicShortcut(shortcut());
        assertFalse(ShortcutUtils.hasShortcutPermission(context));
        // Without the permission the lookup returns an empty list even though a shortcut exists.
        assertTrue(ShortcutUtils.getShortcuts(context, "mobile.launcher").isEmpty());

        launcherApps().setHasShortcutHostPermission(true);
        assertTrue(ShortcutUtils.hasShortcutPermission(context));
        // With the permission the dynamic shortcut added above comes back.
        assertEquals("compose", ShortcutUtils.getShortcuts(context, "mobile.launcher").get(0).getId());
        // A query for another package still gives an empty list.
        assertTrue(ShortcutUtils.getShortcuts(context, "com.example.other").isEmpty());
    }

    @Test
    @Config(shadows = RecordingLauncherApps.class)
    public void startShortcutHandsTheShortcutToLauncherApps() {
        ShortcutInfo shortcut = shortcut();
        // true means the call reached LauncherApps, and assertSame then shows it passed on the
        // very same object.
        assertTrue(ShortcutUtils.startShortcut(context, shortcut));
        assertSame(shortcut, RecordingLauncherApps.started);
    }

    @Test
    public void queryShortcutActivitiesListsCreateShortcutActivities() {
        ComponentName creator = new ComponentName("com.example.alpha", "com.example.alpha.NewShortcut");
        TestPackages.install("com.example.alpha", "Alpha", false, 0);
        // The activity has to exist and carry a create-shortcut intent filter before the query can
        // resolve it.
        TestPackages.packageManager().addActivityIfNotPresent(creator);
        TestPackages.packageManager().addIntentFilterForActivity(creator,
                new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
        assertEquals("com.example.alpha.NewShortcut",
                ShortcutUtils.queryShortcutActivities(context).get(0).activityInfo.name);
    }
}
