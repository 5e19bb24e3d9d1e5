/*
 * Room queries over the tpmsreading table, each returning rows newest first by timestamp. All
 * reads are LiveData, so observers get fresh lists after each insert.
 */
package nodomain.freeyourgadget.tpmsmonitor.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import nodomain.freeyourgadget.tpmsmonitor.model.TpmsReading

@Dao
interface TpmsReadingDao {
    @Query("Select * from tpmsreading order by timestamp DESC")
    fun loadAllReadings(): LiveData<List<TpmsReading>>

    @Query ("Select * from tpmsreading order by timestamp DESC limit :n")
    fun loadLastNReadings(n: Int): LiveData<List<TpmsReading>>


    /**
     * LIKE treats % and _ in mac as wildcards; a plain MAC matches only itself.
     */
    @Query("Select * from tpmsreading where mac_address like :mac order by timestamp DESC")
    fun loadAllReadingsbysensor(mac: String): LiveData<List<TpmsReading>>

    @Query("Select * from tpmsreading where mac_address like :mac order by timestamp DESC LIMIT 1")
    fun loadLastReadingsbysensor(mac: String): LiveData<List<TpmsReading>>


    /**
     * A reading whose primary key already exists overwrites the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertReading(tpmsReading: TpmsReading)
}
