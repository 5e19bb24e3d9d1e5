/*
 * Room access to the tpmssensor table. LiveData lookups cover key lists and the full table,
 * alongside one blocking lookup by Bluetooth name, an insert and a delete.
 */
package nodomain.freeyourgadget.tpmsmonitor.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import nodomain.freeyourgadget.tpmsmonitor.model.TpmsSensor

@Dao
interface TpmsSensorDao {
    @Query("SELECT * FROM tpmssensor WHERE mac_address IN (:macs)")
    fun loadAllByIds(macs: Array<String>): LiveData<List<TpmsSensor>>

    /**
     * Not LiveData, so this runs synchronously; Room rejects it on the main thread unless
     * main-thread queries are enabled.
     */
    @Query("SELECT * FROM tpmssensor WHERE bt_name LIKE :btName LIMIT 1")
    fun findByName(btName: String): TpmsSensor

    /**
     * Inserting a sensor whose key exists keeps the old row unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(tpmsSensor: TpmsSensor)

    @Delete
    fun delete(tpmsSensor: TpmsSensor)

    @Query("Select * from tpmssensor")
     fun getAll() : LiveData<List<TpmsSensor>>
}
