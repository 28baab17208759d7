/*
 * Checks the byte formatting of StorageUtils and its report of free external storage, using
 * Robolectric's Environment and StatFs shadows to set the mount state and the block counts.
 */
package mobile.launcher;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {
    @Test
    public void formatBytesTruncatesEachStepAndGroupsDigits() {
        assertEquals("0", StorageUtils.formatBytes(0));
        assertEquals("1,000", StorageUtils.formatBytes(1000));
        // 1,536,000 bytes are 1,500 KB, which is about 1.46 MB, and the result is truncated to 1
        // MB rather than rounded.
        assertEquals("1 MB", StorageUtils.formatBytes(1_536_000));
        assertEquals("3 GB", StorageUtils.formatBytes(3L << 30));
        // 2048 TB is not carried into a larger unit; it stays in TB with its digits grouped.
        assertEquals("2,048 TB", StorageUtils.formatBytes(2048L << 40));
    }

    @Test
    public void availableStorageIsFreeExternalSpaceOrASpaceWhenNotMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 1,310,720 blocks of 4096 bytes are 5,242,880 KB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 1_310_720, 1_310_720);
        assertEquals("5 GB", StorageUtils.getAvailableStorage());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 256, 256);
        // 256 blocks of 4096 bytes are 1024 KB, reported as 1024 KB with no digit grouping and no
        // step up to MB.
        assertEquals("1024 KB", StorageUtils.getAvailableStorage());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // When storage is not mounted, the result is a single space rather than an empty string.
        assertEquals(" ", StorageUtils.getAvailableStorage());
    }
}
