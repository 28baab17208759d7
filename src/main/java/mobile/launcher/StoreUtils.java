/*
 * Opens store pages and web links through view intents and asks for storage permission.
 * openStorePage tries the market scheme first and falls back to the Play web page, and a null or
 * empty package means this app. requestStoragePermission checks only the write permission but asks
 * for read and write together, under request code 1, which the activity receives in
 * onRequestPermissionsResult.
 */
package mobile.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class StoreUtils {

    private static final String[] CAMERA_PERMISSIONS = {android.Manifest.permission.CAMERA};
    private static final String[] READ_WRITE_STORAGE_PERMISSIONS = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String[] NETWORK_PERMISSIONS = {
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.INTERNET};

    public static void openOwnStorePage(Context context) {
        openStorePage(context, context.getPackageName());
    }

    /**
     * Returns false only when neither the market link nor the web page could be opened.
     */
    static boolean openStorePage(Context context, String appPackageName) {
        if (appPackageName == null || appPackageName.equals("")) {
            appPackageName = context.getPackageName();
        }

        try {
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException anfe) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Any failure, including no app able to handle the link, is logged and returns false.
     */
    public static boolean openUrl(String url, Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void requestStoragePermission(Activity activity) {
        // When write access is already granted, the request is skipped and no dialog appears.
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, READ_WRITE_STORAGE_PERMISSIONS,
                    1);
        }
    }
}
