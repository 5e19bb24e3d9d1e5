/*
 * Launches MainActivity with the launch intent from the app's manifest and checks both permission
 * states. With coarse location granted, the debug button is shown and the scanner service starts
 * exactly once. Without it, the activity asks for that one permission with request code 1 and
 * starts no service.
 */
package nodomain.freeyourgadget.tpmsmonitor

import android.Manifest
import android.widget.Button
import nodomain.freeyourgadget.tpmsmonitor.activities.MainActivity
import nodomain.freeyourgadget.tpmsmonitor.services.BackgroundScanner
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = forgetDatabase()

    /** Starts the app as the launcher does, with the intent its manifest declares. */
    private fun launch(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()

    @Test
    fun showsTheMainScreenAndStartsTheScanner() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = launch()

        val button = activity.findViewById<Button>(R.id.button)
        assertTrue(button.isShown)
        assertEquals("Debug readings", button.text)
        // nextStartedService takes the next recorded start, so the null that follows proves the
        // service was started exactly once.
        assertEquals(BackgroundScanner::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        assertNull(shadowOf(activity).nextStartedService)
    }

    @Test
    fun asksForCoarseLocationWhenItIsNotGranted() {
        val activity = launch()

        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1, request.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions)
        // Without the grant, the scanner must not start until the user answers the request.
        assertNull(shadowOf(activity).nextStartedService)
    }
}
