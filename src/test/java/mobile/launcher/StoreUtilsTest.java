/*
 * Tests the store-page, link and storage-permission helpers of StoreUtils on a Robolectric
 * activity, reading back the intents they start and the permissions they request. By default
 * Robolectric starts any intent, so the market intent is taken first. After checkActivities(true),
 * only intents with a registered handler resolve, which lets the tests show the fallback to the
 * web store address and the false results when nothing answers.
 */
package mobile.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StoreUtilsTest {
    // The store and link helpers start activities, so they are called with an Activity.
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void storePageOpensMarketFirstThenTheWebAddress() {
        StoreUtils.openOwnStorePage(activity);
        assertEquals("market://details?id=mobile.launcher",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // From here the market intent has no handler, so openStorePage has to try the web address,
        // for which a browser is registered below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=com.example.alpha";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // The registered intent has to match the one StoreUtils builds, in both action and data,
        // for the browser to resolve it.
        TestPackages.packageManager().addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        assertTrue(StoreUtils.openStorePage(activity, "com.example.alpha"));
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void openUrlIsFalseWhenNothingHandlesIt() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With no handler registered, openUrl reports false and starts nothing.
        assertFalse(StoreUtils.openUrl("https://example.org", activity));
        assertFalse(StoreUtils.openStorePage(activity, "com.example.alpha"));
    }

    @Test
    public void storagePermissionIsRequestedOnlyWhenWriteIsNotGranted() {
        StoreUtils.requestStoragePermission(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are asked for in one request with request code 1.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        // Once write is granted, the helper asks for nothing even though read was never granted,
        // so only the write permission decides.
        shadowOf(granted).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StoreUtils.requestStoragePermission(granted);
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }
}
