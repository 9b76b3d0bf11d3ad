/*
 * Checks that StorageUtils reports the available blocks of the data partition, not its free or
 * total blocks: with 1000 total, 600 free and 500 available registered, it must return 500 ×
 * ShadowStatFs.BLOCK_SIZE.
 */
package app.util

import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class StorageUtilsTest {

    @Test
    fun freeSpaceIsTheAvailableBlocksOfTheDataPartition() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 500)
        assertEquals(500L * ShadowStatFs.BLOCK_SIZE, StorageUtils.INSTANCE.availableBytes())
    }
}
