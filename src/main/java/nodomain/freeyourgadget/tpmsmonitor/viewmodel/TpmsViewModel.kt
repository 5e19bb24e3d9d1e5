/*
 * Gives the UI access to stored tire-pressure data. On construction it gets both DAOs from the app
 * database and builds their LiveData queries once. Sensor and reading inserts are handed to one
 * background thread, so callers never block on a write. Only the reading list is exposed to
 * observers; the sensor list is held privately.
 */
package nodomain.freeyourgadget.tpmsmonitor.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import nodomain.freeyourgadget.tpmsmonitor.dao.TpmsReadingDao
import nodomain.freeyourgadget.tpmsmonitor.dao.TpmsSensorDao
import nodomain.freeyourgadget.tpmsmonitor.db.AppDatabase
import nodomain.freeyourgadget.tpmsmonitor.model.TpmsReading
import nodomain.freeyourgadget.tpmsmonitor.model.TpmsSensor
import java.util.concurrent.Executors

class TpmsViewModel(application: Application) : AndroidViewModel(application) {

    private val tpmsReadingDao: TpmsReadingDao
    private val tpmsSensorDao: TpmsSensorDao
    val tpmsReadingLiveData: LiveData<List<TpmsReading>>
    private val tpmsSensorLiveData: LiveData<List<TpmsSensor>>
    // One thread runs the inserts in the order they are called, so a sensor's row is stored before
    // a reading that refers to it.
    private val insertExecutor = Executors.newSingleThreadExecutor()


    init {
        // Both DAOs come from one database instance, and each query runs once here, so every
        // observer shares the same stream.
        val db = AppDatabase.getDatabase(application)
        tpmsReadingDao = db.TpmsReadingDao()
        tpmsSensorDao = db.TpmsSensorDao()
        tpmsReadingLiveData = tpmsReadingDao.loadAllReadings()
        tpmsSensorLiveData = tpmsSensorDao.getAll()
    }

    fun insertTpmsSensor(tpmsSensor: TpmsSensor) {
        // Runs off the calling thread.
        insertExecutor.execute {
            tpmsSensorDao.insert(tpmsSensor)
        }
    }

    fun insertTpmsReading(tpmsReading: TpmsReading) {
        // This uses the same executor as sensor inserts, so calls made from one thread are stored
        // in the order they were made.
        insertExecutor.execute {
            tpmsReadingDao.insertReading(tpmsReading)
        }
    }
}
