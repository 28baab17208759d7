/*
 * Formats storage sizes as short text. formatBytes turns a byte count into whole units, and
 * getAvailableStorage reads free external space and passes it to formatSize, which shows up to two
 * decimals.
 */
package mobile.launcher;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class StorageUtils {
    static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Divides by 1024 with integer truncation at each step up to TB, then groups the digits in
     * threes. 1,500,000 gives 1464 KB, then 1 MB, so "1 MB"; 1,024,000 gives 1000 KB and prints
     * "1,000 KB"; values under 1024 print with no unit, such as "512".
     */
    static String formatBytes(long bytes) {
        String mul = null;
        if (bytes >= 1024) {
            bytes = bytes / 1024;
            mul = " KB";
            if (bytes >= 1024) {
                bytes = bytes / 1024;
                mul = " MB";
                if (bytes >= 1024) {
                    bytes = bytes / 1024;
                    mul = " GB";
                    if (bytes >= 1024) {
                        bytes = bytes / 1024;
                        mul = " TB";
                    }
                }
            }
        }

        // make string and separate into components of 3 digits
        StringBuilder bytesString = new StringBuilder(Long.toString(bytes));
        // Inserting from the right end keeps the earlier insert positions valid; for "1000" the
        // loop inserts only at position 1.
        for (int i = bytesString.length() - 3; i > 0; i -= 3)
            bytesString.insert(i, ',');

        // add multiplier string
        if (mul != null)
            bytesString.append(mul);

        // return string
        return bytesString.toString();
    }

    public static String getAvailableStorage() {
        // A single space is returned when external storage is not mounted.
        String result = " ";
        if (StorageUtils.isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free bytes are divided by 1024 so that formatSize receives kilobytes.
            result = formatSize(availableBlocks * blockSize / 1024);
        }

        return result;
    }

    /**
     * The input is in KB. Thresholds are strict, so 1024 KB stays "1024 KB". 5,242,880 KB gives
     * gb = 5 and prints "5 GB".
     */
    private static String formatSize(double number) {
        String metric = " KB";
        DecimalFormat df = new DecimalFormat("#.##");

        double mb = number / 1024;
        double gb = number / (1024 * 1024);
        double tb = number / (1024 * 1024 * 1024);

        if (tb > 1) {
            number = tb;
            metric = " TB";
        } else if (gb > 1) {
            number = gb;
            metric = " GB";
        } else if (mb > 1) {
            number = mb;
            metric = " MB";
        }

        return df.format(number).concat(metric);
    }
}
