/*
 * Defines the Room database over sensors and readings. Through double-checked locking it hands out
 * one lazily built, process-wide instance from which both DAOs are obtained.
 */
package nodomain.freeyourgadget.tpmsmonitor.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import nodomain.freeyourgadget.tpmsmonitor.dao.TpmsReadingDao
import nodomain.freeyourgadget.tpmsmonitor.dao.TpmsSensorDao
import nodomain.freeyourgadget.tpmsmonitor.model.TpmsReading
import nodomain.freeyourgadget.tpmsmonitor.model.TpmsSensor

@Database(entities = [TpmsSensor::class, TpmsReading::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun TpmsSensorDao(): TpmsSensorDao
    abstract fun TpmsReadingDao(): TpmsReadingDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // Lock-free fast path: reads the volatile field once, so later calls skip
            // synchronization.
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }
            synchronized(this) {
                // Re-checks inside the lock, so two threads racing past the fast path build only
                // one database.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "tpms-database"
                ).build()
                INSTANCE = instance
                return instance
            }
        }
    }
}
