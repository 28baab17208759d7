/*
 * Tests the static helpers of PackageUtils against Robolectric's package manager, using an
 * activity so that started intents can be read back. setUp installs four packages: a launchable
 * user app with an application class name, a user app with no launcher activity, a launchable
 * system app and a user app with no version name. The tests check which packages the listing and
 * lookup helpers return, icon lookup, launching, the system-app check and opening store pages,
 * including when no activity can handle the intent.
 */
package mobile.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() {
        PackageInfo alpha = TestPackages.install("com.example.alpha", "Alpha", true, 0);
        alpha.applicationInfo.name = "com.example.alpha.AlphaApplication";
        // Installing again stores the edited application class name, which findInstalledApp should
        // match.
        TestPackages.packageManager().installPackage(alpha);
        TestPackages.install("org.sample.beta", "Beta", false, 0);
        TestPackages.install("com.example.system", "System", true, ApplicationInfo.FLAG_SYSTEM);
        PackageInfo noVersion = TestPackages.install("com.example.noversion", "NoVersion", false, 0);
        // A null versionName is the only thing that sets this package apart from Beta, and it is
        // what makes the user listing skip it.
        noVersion.versionName = null;
        TestPackages.packageManager().installPackage(noVersion);
    }

    private static List<String> packageNames(List<PackageUtils.AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (PackageUtils.AppInfo app : apps) {
            names.add(app.packageName);
        }
        return names;
    }

    @Test
    public void installedAppsLeaveOutSystemAndUnversionedPackagesUnlessAsked() {
        List<String> user = packageNames(PackageUtils.getInstalledApps(false, activity));
        assertTrue(user.contains("com.example.alpha"));
        assertTrue(user.contains("org.sample.beta"));
        assertFalse(user.contains("com.example.system"));
        // This is a user app, but it is left out because its version name is null.
        assertFalse(user.contains("com.example.noversion"));

        // Passing true lists both the system package and the package with no version name.
        List<String> all = packageNames(PackageUtils.getInstalledApps(true, activity));
        assertTrue(all.contains("com.example.system"));
        assertTrue(all.contains("com.example.noversion"));
    }

    @Test
    public void findInstalledAppMatchesPackageOrApplicationClassName() {
        // Matching ignores case and accepts a part of the package name.
        assertEquals("Beta", PackageUtils.findInstalledApp(false, activity, "SAMPLE.beta").label);
        assertEquals("com.example.alpha",
                PackageUtils.findInstalledApp(false, activity, "alphaapplication").packageName);
        // With system apps excluded, a system package is not found even by its exact name.
        assertNull(PackageUtils.findInstalledApp(false, activity, "com.example.system"));
        // When nothing matches, the result is null even with system apps included.
        assertNull(PackageUtils.findInstalledApp(true, activity, "nothing.like.this"));
    }

    @Test
    public void iconIsNullForAMissingPackage() {
        assertNotNull(PackageUtils.getAppIcon(activity, "com.example.alpha"));
        // A package that isn't installed gives null rather than an error.
        assertNull(PackageUtils.getAppIcon(activity, "com.example.missing"));
    }

    @Test
    public void launchStartsOnlyLaunchablePackages() {
        assertTrue(PackageUtils.isLaunchable(activity, "com.example.alpha"));
        // launchApp returns true and starts an activity in that package.
        assertTrue(PackageUtils.launchApp(activity, "com.example.alpha"));
        assertEquals("com.example.alpha",
                shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        assertFalse(PackageUtils.isLaunchable(activity, "org.sample.beta"));
        // Beta has no launcher activity, so launchApp returns false and the next assertion finds
        // nothing started.
        assertFalse(PackageUtils.launchApp(activity, "org.sample.beta"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void systemAppIsALaunchableSystemPackage() {
        assertTrue(PackageUtils.isSystemApp(activity, "com.example.system"));
        assertFalse(PackageUtils.isSystemApp(activity, "com.example.alpha"));
        TestPackages.install("com.example.hidden", "Hidden", false, ApplicationInfo.FLAG_SYSTEM);
        // The system flag alone isn't enough: this package has no launcher activity, so it isn't
        // counted as a system app.
        assertFalse(PackageUtils.isSystemApp(activity, "com.example.hidden"));
    }

    @Test
    public void openStoreOpensTheMarketPageOfThePackageOrOfThisApp() {
        assertTrue(PackageUtils.openStore(activity, "org.sample.beta"));
        assertEquals("market://details?id=org.sample.beta",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // An empty package name falls back to the store page of this app's own package.
        assertTrue(PackageUtils.openStore(activity, ""));
        assertEquals("market://details?id=mobile.launcher",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // From here on, Robolectric refuses intents that no registered activity resolves, so the
        // store intent has no handler and openStore returns false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(PackageUtils.openStore(activity, "org.sample.beta"));
    }
}
