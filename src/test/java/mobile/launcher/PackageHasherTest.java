/*
 * Checks that PackageHasher turns a package name and its signature into a short Base64 string, and
 * returns an empty string for a package the manager doesn't have.
 */
package mobile.launcher;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageHasherTest {
    @Test
    public void hashesPackageAndSignatureOrGivesEmptyForAMissingPackage() {
        PackageInfo info = TestPackages.install("com.example.alpha", "Alpha", false, 0);
        info.signatures = new Signature[]{new Signature("0102030405")};
        // Installing again stores the info with the signature that was added after the first
        // install.
        TestPackages.packageManager().installPackage(info);

        PackageHasher hasher = new PackageHasher(RuntimeEnvironment.getApplication());
        // The first 11 Base64 characters of SHA-256("com.example.alpha 0102030405").
        assertEquals("r/TFNsWEKUx", hasher.getAppSignatureHash("com.example.alpha"));
        assertEquals("", hasher.getAppSignatureHash("com.example.missing"));
    }
}
