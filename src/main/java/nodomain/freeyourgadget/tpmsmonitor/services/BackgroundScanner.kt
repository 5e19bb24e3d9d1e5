/*
 * Runs a low-power Bluetooth LE scan, filtered to one service UUID, from onCreate until onDestroy.
 * Each result, single or batched, goes through parseAdvertising. It stores the sending device as a
 * sensor. When the advertisement has enough manufacturer data, it also stores a pressure and
 * temperature reading. Both writes go through a view model built in onCreate, which must exist
 * before scanning starts. lastReadingTime is the only state kept across results.
 */
package nodomain.freeyourgadget.tpmsmonitor.services

import android.Manifest
import android.app.Service
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.os.IBinder
import android.os.ParcelUuid
import android.util.Log

import androidx.core.content.PermissionChecker

import java.nio.ByteBuffer
import java.nio.ByteOrder

import nodomain.freeyourgadget.tpmsmonitor.model.TpmsReading
import nodomain.freeyourgadget.tpmsmonitor.model.TpmsSensor
import nodomain.freeyourgadget.tpmsmonitor.viewmodel.TpmsViewModel

class BackgroundScanner : Service() {

    /**
     * Set in onCreate before startScan, since every scan result dereferences it.
     */
    private lateinit var viewModel: TpmsViewModel
    /**
     * Read and written only by parseAdvertising, to keep reading timestamps strictly increasing.
     */
    private var lastReadingTime = 0L

    /**
     * The same instance goes to startScan and stopScan, which is how the scan is stopped.
     */
    private val scanCallback: ScanCallback = object : ScanCallback() {

        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            parseAdvertising(result!!)
        }

        override fun onBatchScanResults(results: List<ScanResult>) {
            for (result in results) {
                parseAdvertising(result)
            }
        }

        // The sensor insert is issued for every result, even one later skipped for missing data.
        // It always comes before the reading insert that refers to it by mac_address.
        fun parseAdvertising(scanResult: ScanResult){
            val macAddress = scanResult.device.address
            val btName = scanResult.device.name
            val tpmsSensor =
                TpmsSensor(
                    macAddress,
                    btName
                )
            viewModel.insertTpmsSensor(tpmsSensor)

            val scanRecord = scanResult.scanRecord
            val manufacturerData: ByteArray? = scanRecord
                ?.getManufacturerSpecificData(0x0100)
            // The reads are 4-byte ints at offsets 6 and 10, so the last one ends at byte 14.
            // Shorter or absent data yields no reading.
            if (manufacturerData == null || manufacturerData.size < 14) {
                return
            }
            val buffer = ByteBuffer.wrap(manufacturerData)
            // A wrapped buffer defaults to big-endian. Little-endian makes bytes 10 00 00 00 at
            // offset 6 read as 16 rather than 268435456.
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            // This is the parse time, not the receive time. It is also the reading's primary key,
            // so a result handled in the same millisecond as the last one takes the next one.
            val currentTimeInMillis = maxOf(System.currentTimeMillis(), lastReadingTime + 1)
            lastReadingTime = currentTimeInMillis
            // Absolute getInt ignores the buffer position. The values are stored raw, with no unit
            // conversion.
            var pressure = buffer.getInt(6)
            var temperature = buffer.getInt(10)

            val tpmsReading =
                TpmsReading(
                    currentTimeInMillis,
                    macAddress,
                    pressure,
                    temperature)

            viewModel.insertTpmsReading(tpmsReading)

            val logMessage = StringBuilder()
                .append(scanResult.device?.address)
                .append(" - ")
                .append(scanResult.device?.name)
                .append(" - Temperature: ")
                .append(temperature)
                .append(" - Pressure: ")
                .append(pressure)
            Log.d("BackgroundScanner", logMessage.toString())
        }
    }

    // Null while Bluetooth is off.
    private val bluetoothLeScanner: BluetoothLeScanner?
        private get() {
            val bluetoothManager =
                applicationContext.getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter = bluetoothManager.adapter
            return bluetoothAdapter.bluetoothLeScanner
        }

    override fun onCreate() {
        super.onCreate()

        viewModel = TpmsViewModel(application)
        Log.d("BackgroundScanner", "STARTED")

        // Without coarse location, the service stays alive but never scans. If Bluetooth is off,
        // the safe call also skips the scan silently.
        if(
            PermissionChecker.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PermissionChecker.PERMISSION_GRANTED){
            bluetoothLeScanner
                ?.startScan(buildScanFilters(),
                           buildScanSettings(),
                           scanCallback)
        } else {
            Log.d("BackgroundScanner", "Cannot start service, permission not granted")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // If Bluetooth is off by now, no stop call is made.
        bluetoothLeScanner?.stopScan(scanCallback)
    }

    private fun buildScanFilters(): List<ScanFilter> {
        val scanFilters: MutableList<ScanFilter> = ArrayList()
        // The single filter means only advertisements listing this service UUID reach the
        // callback.
        val builder = ScanFilter.Builder()
        // Comment out the below line to see all BLE devices around you
        builder.setServiceUuid(ParcelUuid.fromString("0000fbb0-0000-1000-8000-00805F9B34FB"))
        scanFilters.add(builder.build())
        return scanFilters
    }

    private fun buildScanSettings(): ScanSettings {
        val builder = ScanSettings.Builder()
        // Low-power mode trades result latency for battery.
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
        return builder.build()
    }

    // Binding is not supported
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
