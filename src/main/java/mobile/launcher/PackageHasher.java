/*
 * Derives a short fingerprint of an installed app from its package name and signing certificate.
 * getAppSignatureHash looks up the package's signatures and passes each one to computeHash,
 * returning the first result. computeHash takes the SHA-256 of the text "name signature", keeps
 * the first 9 bytes and Base64-encodes them without padding or line breaks.
 */
package mobile.launcher;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class PackageHasher extends ContextWrapper {
    public static final String LOG_TAG = PackageHasher.class.getSimpleName();

    public PackageHasher(Context base) {
        super(base);
    }

    private static String computeHash(String packageName, String signature) {
        String packageAndSignature = packageName + " " + signature;
        try {
            MessageDigest md256 = MessageDigest.getInstance("SHA-256");
            md256.update(packageAndSignature.getBytes(StandardCharsets.UTF_8));

            byte[] hash = md256.digest();
            // Nine bytes encode to exactly 12 Base64 characters with no padding, and the substring
            // then keeps the first 11.
            byte[] truncated = Arrays.copyOfRange(hash, 0, 9);

            String hash64 = Base64.encodeToString(truncated, Base64.DEFAULT | Base64.NO_PADDING | Base64.NO_WRAP);
            String compatHash = hash64.substring(0, 11);

            Log.e(LOG_TAG, String.format("pkg: %s -- hash: %s", packageName, compatHash));
            return compatHash;
        } catch (NoSuchAlgorithmException e) {
            Log.e(LOG_TAG, "hash:NoSuchAlgorithm", e);
        }
        // null tells getAppSignatureHash to move on to the next signature.
        return null;
    }

    public String getAppSignatureHash(String packageName) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                String hash = computeHash(packageName, signature.toCharsString());
                if (hash != null)
                    return hash;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "Unable to find package to obtain hash.", e);
        }
        // An empty string means the package was not found, it had no signatures, or hashing failed
        // for each one.
        return "";
    }
}
