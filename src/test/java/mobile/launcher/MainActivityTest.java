/*
 * Drives MainActivity inside Robolectric. setUp installs three packages: a launchable user app, a
 * user app with no launcher activity and a launchable system app. It then starts the activity and
 * keeps its list. The helpers render each row through the adapter and read its label, so the tests
 * check what the screen would show rather than the adapter's items. The tests cover which apps are
 * listed, the theme colour, search filtering, what a tap does and the uninstall round trip.
 */
package mobile.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        TestPackages.install("com.example.alpha", "Alpha", true, 0);
        TestPackages.install("org.sample.beta", "Beta", false, 0);
        TestPackages.install("com.example.system", "System", true, ApplicationInfo.FLAG_SYSTEM);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.list);
    }

    private TextView row(int position) {
        // Asks for a new view with no recycled convertView, so each call reflects the current
        // theme and data.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.fdtext);
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(row(i).getText().toString());
        }
        return labels;
    }

    private int position(String label) {
        // Returns -1 when no row shows that label.
        return labels().indexOf(label);
    }

    @Test
    public void listsInstalledNonSystemApps() {
        List<String> labels = labels();
        assertTrue(labels.contains("Alpha"));
        assertTrue(labels.contains("Beta"));
        assertFalse(labels.contains("System"));
    }

    @Test
    public void themeSettingSwitchesRowTextColour() {
        // Row text is DKGRAY while the theme flag is unset. Setting the flag through AppConfig
        // takes effect on the next view built, without restarting the activity.
        assertEquals(Color.DKGRAY, row(0).getCurrentTextColor());
        new AppConfig(activity).putBoolean("theme", true);
        assertEquals(Color.WHITE, row(0).getCurrentTextColor());
    }

    private void search(String text, int expectedRows) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.search)).setText(text);
        // The Filter works on its own thread and publishes on the main looper.
        for (int i = 0; i < 500 && list.getAdapter().getCount() != expectedRows; i++) {
            // Polls at most 500 times, 10 ms apart, which is about five seconds. Each pass idles
            // the main looper so that published filter results get applied. The loop stops once
            // the row count matches; if it never matches, it ends without failing, and the
            // assertions that follow catch it.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void searchFiltersByPackageNameOverTheWholeList() throws InterruptedException {
        // Upper-case text still matches Alpha's package, so the match ignores case.
        search("COM.EXAMPLE", 1);
        assertEquals(List.of("Alpha"), labels());
        // Beta was not among the rows left by the previous query, so a new query filters the whole
        // list again.
        search("sample", 1);
        assertEquals(List.of("Beta"), labels());
    }

    @Test
    public void tapStartsTheAppOrItsStorePage() {
        list.performItemClick(null, position("Alpha"), 0);
        Intent launch = shadowOf(activity).getNextStartedActivity();
        // Alpha has a launcher activity, so the tap starts its Main component.
        assertEquals("com.example.alpha.Main", launch.getComponent().getClassName());

        list.performItemClick(null, position("Beta"), 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Beta has no launcher activity, so the tap opens its store page instead.
        assertEquals("market://details?id=org.sample.beta", store.getDataString());
    }

    @Test
    public void longPressUninstallsAndTheResultReloadsTheList() {
        int beta = position("Beta");
        // Calls the listener directly with a null view, which the activity's listener doesn't
        // read.
        list.getOnItemLongClickListener().onItemLongClick(list, null, beta, beta);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1332, request.requestCode);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, request.intent.getAction());
        assertEquals("package:org.sample.beta", request.intent.getDataString());

        // The package is removed first so that the reload started by the result no longer finds
        // it.
        TestPackages.packageManager().removePackage("org.sample.beta");
        // The intent carries the same request code, which is what makes the activity reload.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertFalse(labels().contains("Beta"));
        assertTrue(labels().contains("Alpha"));
    }
}
