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


    init {
        val db = AppDatabase.getDatabase(application)
        tpmsReadingDao = db.TpmsReadingDao()
        tpmsSensorDao = db.TpmsSensorDao()
        // Queried once per ViewModel; every observer shares these streams.
        tpmsReadingLiveData = tpmsReadingDao.loadAllReadings()
        tpmsSensorLiveData = tpmsSensorDao.getAll()
    }

    fun insertTpmsSensor(tpmsSensor: TpmsSensor) {
        // Runs off the calling thread; a fresh executor per call means two inserts are not ordered
        // against each other.
        Executors.newSingleThreadExecutor().execute {
            tpmsSensorDao.insert(tpmsSensor)
        }
    }

    fun insertTpmsReading(tpmsReading: TpmsReading) {
        // As with sensors, separate calls may finish in any order.
        Executors.newSingleThreadExecutor().execute {
            tpmsReadingDao.insertReading(tpmsReading)
        }
    }
}
