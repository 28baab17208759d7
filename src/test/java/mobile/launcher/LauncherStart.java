package mobile.launcher;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here, where Robolectric is the host: installs a few apps, starts the launcher
 * screen and prints its rows. Run it with {@code mvn -q test -Dtest=LauncherStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {
    @Test
    public void start() {
        TestPackages.install("com.example.mail", "Mail", true, 0);
        TestPackages.install("com.example.maps", "Maps", true, 0);
        TestPackages.install("org.example.notes", "Notes", false, 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        System.out.println(activity.getTitle() + ": " + list.getCount() + " apps");
        for (int i = 0; i < list.getCount(); i++) {
            TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.fdtext);
            PackageUtils.AppInfo app = (PackageUtils.AppInfo) list.getItemAtPosition(i);
            System.out.println("  " + label.getText() + " (" + app.packageName + ")");
        }
    }
}
