/*
 * Seeds one sensor and its readings through TpmsViewModel, then opens MainActivity with coarse
 * location granted and taps the debug button. The test then reads each RecyclerView row's three
 * texts. A reading inserted afterwards must show up in the list without reopening it. idleUntil is
 * needed throughout because Room delivers its results from other threads.
 */
package nodomain.freeyourgadget.tpmsmonitor

import android.Manifest
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nodomain.freeyourgadget.tpmsmonitor.activities.MainActivity
import nodomain.freeyourgadget.tpmsmonitor.model.TpmsReading
import nodomain.freeyourgadget.tpmsmonitor.model.TpmsSensor
import nodomain.freeyourgadget.tpmsmonitor.viewmodel.TpmsViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class DebugReadingsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = forgetDatabase()

    /**
     * Reads only the attached child views, that is the rows laid out on screen.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }.map { row ->
        listOf(R.id.sensor_mac, R.id.timestamp, R.id.reading).map { row.findViewById<TextView>(it).text.toString() }
    }

    private fun row(timestamp: Long, text: String) =
        listOf("AA:00:00:00:00:01", SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(timestamp), text)

    @Test
    fun buttonOpensTheReadingsNewestFirstAndLive() {
        val viewModel = TpmsViewModel(app)
        viewModel.insertTpmsSensor(TpmsSensor("AA:00:00:00:00:01", "front"))
        viewModel.insertTpmsReading(TpmsReading(1_000, "AA:00:00:00:00:01", 230000, 2150))
        viewModel.insertTpmsReading(TpmsReading(2_000, "AA:00:00:00:00:01", 310000, 1900))

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.button).performClick()
        // The list may not exist until the fragment opened by the click is shown, hence the safe
        // call.
        idleUntil { activity.findViewById<RecyclerView>(R.id.recyclerview)?.childCount == 2 }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        // Pressure 310000 shows as 3 and 230000 as 2, and temperature 1900 as 19 and 2150 as 21.
        // This is consistent with integer division by 100000 and by 100.
        assertEquals(listOf(row(2_000, "Press: 3 Temp: 19"), row(1_000, "Press: 2 Temp: 21")), list.rows())

        // Inserted after the list is on screen, so the row appears only if the list keeps
        // observing the data.
        viewModel.insertTpmsReading(TpmsReading(3_000, "AA:00:00:00:00:01", 120000, 2500))
        idleUntil { list.childCount == 3 }
        assertEquals(row(3_000, "Press: 1 Temp: 25"), list.rows().first())
    }
}
