/*
 * Robolectric tests that PermissionUtils picks media permissions by SDK level. The level is
 * changed by writing Build.VERSION.SDK_INT through reflection, and the field is reset after each
 * test.
 */
package util

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Build
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PermissionUtilsTest {

    /**
     * Read when the test instance is built, before any test changes the level, so restore() can
     * put back the real value.
     */
    private val realSdk = Build.VERSION.SDK_INT

    /**
     * SDK_INT is a static final field, so only reflection can change it here.
     */
    private fun sdk(level: Int) = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", level)

    @After
    fun restore() = sdk(realSdk)

    @Test
    fun theRequestedSetFollowsTheSdkLevel() {
        sdk(34)
        // Levels 34, 33, 30 and 29 each get their own set: at 34 the video permission and the
        // user-selected one, at 33 video alone, at 30 read storage alone, and at 29 read and write
        // storage.
        assertArrayEquals(arrayOf(READ_MEDIA_VIDEO, READ_MEDIA_VISUAL_USER_SELECTED), PermissionUtils.requiredMediaPermissions())
        sdk(33)
        assertArrayEquals(arrayOf(READ_MEDIA_VIDEO), PermissionUtils.requiredMediaPermissions())
        sdk(30)
        assertArrayEquals(arrayOf(READ_EXTERNAL_STORAGE), PermissionUtils.requiredMediaPermissions())
        sdk(29)
        assertArrayEquals(arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), PermissionUtils.requiredMediaPermissions())
    }

    @Test
    fun grantResultsAreReadByTheKeyOfTheLevel() {
        sdk(34)
        // At level 34 only the user-selected grant counts, so a granted READ_MEDIA_VIDEO alone
        // gives false.
        assertFalse(PermissionUtils.isPermissionGranted(mapOf(READ_MEDIA_VIDEO to true)))
        assertTrue(PermissionUtils.isPermissionGranted(mapOf(READ_MEDIA_VISUAL_USER_SELECTED to true)))
        sdk(33)
        assertTrue(PermissionUtils.isPermissionGranted(mapOf(READ_MEDIA_VIDEO to true)))
        sdk(29)
        // At level 29 both storage permissions must be granted; read alone is not enough.
        assertFalse(PermissionUtils.isPermissionGranted(mapOf(READ_EXTERNAL_STORAGE to true)))
        assertTrue(PermissionUtils.isPermissionGranted(mapOf(READ_EXTERNAL_STORAGE to true, WRITE_EXTERNAL_STORAGE to true)))
        // A null result map counts as not granted.
        assertFalse(PermissionUtils.isPermissionGranted(null))
    }

    @Test
    fun storagePermissionIsTheGrantOfTheLevel() {
        val app = RuntimeEnvironment.getApplication()
        // A fresh application has no grants; at the level the test runs under, the user-selected
        // media permission alone is enough.
        assertFalse(PermissionUtils.hasStoragePermission(app))
        shadowOf(app).grantPermissions(READ_MEDIA_VISUAL_USER_SELECTED)
        assertTrue(PermissionUtils.hasStoragePermission(app))
    }
}
