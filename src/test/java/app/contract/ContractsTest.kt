/*
 * Exercises the two activity-result contracts. An intent launched through the activity's result
 * registry must come back to the callback with the same result code and data. The permissions
 * contract must answer at once only when every permission is already held, and otherwise must read
 * the grant arrays that the system returns.
 */
package app.contract

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContractsTest {

    @Test
    fun anIntentLaunchedThroughTheRegistryComesBackAsItsResult() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var result: ActivityResult? = null
        // Registered straight on the registry under a fixed key, which works outside the usual
        // lifecycle registration. The callback only stores what it is given.
        val launcher = activity.activityResultRegistry.register("pick", ActivityIntentContract()) { result = it }
        val picker = Intent("pick.account")
        launcher.launch(picker)
        // Robolectric records the intent that launch started for a result.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("pick.account", started.intent.action)
        val data = Intent().putExtra("authAccount", "a@b.c")
        // Hands the result back for the recorded intent, and the registry routes it to the
        // callback above.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data)
        assertEquals(Activity.RESULT_OK, result!!.resultCode)
        // The same Intent instance must arrive, so the contract returns the data untouched.
        assertSame(data, result!!.data)
    }

    @Test
    fun permissionsAreAnsweredAtOnceOnlyWhenAllAreHeld() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val contract = PermissionsContract()
        // With nothing requested there is nothing to ask, so the answer is immediate and empty.
        assertEquals(emptyMap<String, Boolean>(), contract.getSynchronousResult(activity, arrayOf<String>())!!.value)
        // Null means the request has to go to the system, because CAMERA is not held yet.
        assertNull(contract.getSynchronousResult(activity, arrayOf(CAMERA)))
        shadowOf(activity.application).grantPermissions(CAMERA)
        assertEquals(mapOf(CAMERA to true), contract.getSynchronousResult(activity, arrayOf(CAMERA))!!.value)
        // These are the extra keys that androidx uses. In the grant results, 0 means granted and
        // -1 means denied.
        val granted = Intent().putExtra("androidx.activity.result.contract.extra.PERMISSIONS", arrayOf(CAMERA, "x"))
            .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", intArrayOf(0, -1))
        assertEquals(mapOf(CAMERA to true, "x" to false), contract.parseResult(Activity.RESULT_OK, granted))
        // A cancelled result yields an empty map, even when the data holds permissions.
        assertEquals(emptyMap<String, Boolean>(), contract.parseResult(Activity.RESULT_CANCELED, granted))
    }
}
