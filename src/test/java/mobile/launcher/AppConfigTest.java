/*
 * Checks AppConfig against Robolectric's SharedPreferences. Values put through it are read back
 * and are stored in a preferences file named after the app's package, or after the name passed to
 * the constructor. The typed getters return their default when a key is absent or holds another
 * type.
 */
package mobile.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void putsAndReadsEachTypeInTheFileNamedAfterThePackageOrTheGivenName() {
        AppConfig config = new AppConfig(context);
        config.putString("name", "value");
        config.putBoolean("theme", true);
        config.putInt("count", 7);
        assertEquals("value", config.getString("name", "default"));
        assertTrue(config.getBoolean("theme", false));
        assertEquals(Integer.valueOf(7), config.getInt("count", 0));
        // Reading the file directly proves that the one-argument constructor writes to the file
        // named mobile.launcher.
        assertEquals(7, context.getSharedPreferences("mobile.launcher", Context.MODE_PRIVATE)
                .getInt("count", 0));

        AppConfig named = new AppConfig(context, "other");
        named.putInt("count", 3);
        assertEquals(3, context.getSharedPreferences("other", Context.MODE_PRIVATE).getInt("count", 0));
        // Writing 3 to the other file leaves 7 in the package's file, so the two instances don't
        // share storage.
        assertEquals(Integer.valueOf(7), config.getInt("count", 0));
    }

    @Test
    public void readFallsBackToTheDefaultWhenMissingOrOfAnotherType() {
        AppConfig config = new AppConfig(context);
        assertEquals("default", config.getString("missing", "default"));
        assertFalse(config.getBoolean("missing", false));
        assertEquals(Integer.valueOf(5), config.getInt("missing", 5));

        config.putInt("number", 1);
        config.putString("text", "1");
        // An int stored under this key is not turned into a String; the getter returns the default
        // instead.
        assertEquals("default", config.getString("number", "default"));
        // The default here is true, so this only shows that a mismatched type gives no exception
        // and no false.
        assertTrue(config.getBoolean("number", true));
        // The String "1" is not parsed as an int, so the default 5 comes back.
        assertEquals(Integer.valueOf(5), config.getInt("text", 5));
    }
}
