/*
 * Checks that StorageHelper takes block size and available blocks from a StatFs whose figures
 * ShadowStatFs supplies for a made-up path.
 */
package com.cyvolio.library.storage;

import static org.junit.Assert.assertEquals;

import android.os.StatFs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageHelperTest {
    @Test
    public void blockSizeAndAvailableBlocksComeFromStatFs() {
        ShadowStatFs.registerStats("/storage/card", 1000, 600, 250);
        StatFs stat = new StatFs("/storage/card");
        assertEquals(ShadowStatFs.BLOCK_SIZE, StorageHelper.getBlockSize(stat));
        // 250 is the third figure registered, not 600, and the block size is the shadow's fixed
        // value.
        assertEquals(250, StorageHelper.getAvailableBlocks(stat));
    }
}
