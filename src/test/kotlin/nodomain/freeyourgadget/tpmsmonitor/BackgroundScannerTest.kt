/*
 * Drives BackgroundScanner through Robolectric's shadow Bluetooth LE scanner. A test starts the
 * service with coarse location granted, takes the callback of its single active scan and feeds it
 * hand-built advertisements. It then waits on the database's LiveData for what the service stored.
 * Each test starts from a fresh database because setUp calls forgetDatabase.
 */
package nodomain.freeyourgadget.tpmsmonitor

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid
import nodomain.freeyourgadget.tpmsmonitor.db.AppDatabase
import nodomain.freeyourgadget.tpmsmonitor.model.TpmsReading
import nodomain.freeyourgadget.tpmsmonitor.model.TpmsSensor
import nodomain.freeyourgadget.tpmsmonitor.services.BackgroundScanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class BackgroundScannerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    /**
     * A getter rather than a stored value, so each access wraps whatever scanner the adapter has
     * at that moment.
     */
    private val scanner get() = shadowOf(adapter.bluetoothLeScanner)
    /**
     * Also a getter: each use asks getDatabase again, after forgetDatabase has dropped any
     * instance from an earlier test.
     */
    private val db get() = AppDatabase.getDatabase(app)

    @Before
    fun setUp() = forgetDatabase()

    private fun startScanning(): ServiceController<BackgroundScanner> {
        // Without this permission the service starts no scan, as
        // scansOnlyWithPermissionAndUntilDestroyed checks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        return Robolectric.buildService(BackgroundScanner::class.java).create()
    }

    /**
     * single() fails unless exactly one scan is active, so a test cannot pick up a second or
     * leftover scan.
     */
    private val callback: ScanCallback get() = scanner.activeScans.single().scanCallback()!!

    /** An advertisement whose manufacturer data for id 0x0100 is the payload, where there is one. */
    private fun advertisement(mac: String, name: String, payload: ByteArray?): ScanResult {
        val device = adapter.getRemoteDevice(mac)
        shadowOf(device).setName(name)
        // Builds one advertising structure. The length byte counts the type byte, the two id bytes
        // and the payload. Type 0xFF marks manufacturer data, and the id 0x0100 is written low
        // byte first as 0x00, 0x01. A 14-byte payload gives a length of 17.
        val bytes = payload?.let { byteArrayOf((it.size + 3).toByte(), 0xFF.toByte(), 0x00, 0x01) + it }
        // A null payload leaves the record empty, so that advertisement carries no manufacturer
        // data at all.
        return ScanResult(device, ScanRecord.parseFromBytes(bytes ?: byteArrayOf()), -60, 0)
    }

    private fun payload(pressure: Int, temperature: Int) =
        ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN).putInt(6, pressure).putInt(10, temperature).array()

    @Test
    fun storesEachNewSensorWithItsReading() {
        startScanning()
        val scan = scanner.activeScans.single()
        // The service must filter on exactly this one service UUID and scan in low-power mode.
        assertEquals(ParcelUuid.fromString("0000fbb0-0000-1000-8000-00805f9b34fb"), scan.scanFilters().single().serviceUuid)
        assertEquals(ScanSettings.SCAN_MODE_LOW_POWER, scan.scanSettings()!!.scanMode)

        // One result arrives singly and the other in a batch, so both callback paths must store
        // what they get.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
            advertisement("AA:00:00:00:00:01", "front", payload(230000, 2150)))
        callback.onBatchScanResults(listOf(advertisement("BB:00:00:00:00:02", "rear", payload(240000, 1900))))

        // Waits until both readings are in, because the service writes on Room's threads. The list
        // comes newest first, so the reading stored second leads.
        val readings = db.TpmsReadingDao().loadAllReadings().valueWhen { it.size == 2 }
        assertEquals(listOf("BB:00:00:00:00:02" to 240000, "AA:00:00:00:00:01" to 230000),
            readings.map { it.macAddress to it.pressure })
        // Temperatures are kept as the raw ints from the payload, 1900 and 2150 unchanged.
        assertEquals(listOf(1900, 2150), readings.map { it.temperature })
        // Each device's advertised name becomes its sensor name. toSet ignores the order in which
        // the sensors come back.
        assertEquals(setOf(TpmsSensor("AA:00:00:00:00:01", "front"), TpmsSensor("BB:00:00:00:00:02", "rear")),
            db.TpmsSensorDao().getAll().valueWhen().toSet())
    }

    @Test
    fun shortOrMissingDataStoresTheSensorAlone() {
        startScanning()
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
            advertisement("AA:00:00:00:00:01", "front", payload(230000, 2150).copyOf(13)))
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
            advertisement("BB:00:00:00:00:02", "rear", null))

        // Waiting for both sensors first shows that the service has handled both results, so the
        // empty reading list below is final.
        db.TpmsSensorDao().getAll().valueWhen { it.size == 2 }
        assertEquals(emptyList<TpmsReading>(), db.TpmsReadingDao().loadAllReadings().valueWhen())
    }

    @Test
    fun scansOnlyWithPermissionAndUntilDestroyed() {
        // No permission has been granted yet, so creating the service must start no scan.
        Robolectric.buildService(BackgroundScanner::class.java).create()
        assertEquals(0, scanner.activeScans.size)

        val service = startScanning()
        assertEquals(1, scanner.activeScans.size)
        // Destroying the service must stop the scan it started.
        service.destroy()
        assertEquals(0, scanner.activeScans.size)

        // Bluetooth off, with no BLE-only scanning left on: the adapter has no scanner.
        adapter.disable()
        shadowOf(adapter).setBleScanAlwaysAvailable(false)
        // With no scanner available, the service must still start and be destroyed without
        // throwing.
        startScanning().destroy()
        assertTrue(adapter.bluetoothLeScanner == null)
    }
}
