/*
 * Room entity for one stored pressure and temperature sample, keyed by its timestamp and tied to a
 * sensor row by MAC address.
 */
package nodomain.freeyourgadget.tpmsmonitor.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a sensor also deletes its readings.
 */
@Entity(
    foreignKeys = [ForeignKey(
        entity = TpmsSensor::class,
        parentColumns = arrayOf("mac_address"),
        childColumns = arrayOf("mac_address"),
        onDelete = ForeignKey.CASCADE)],
    indices = [Index(value = ["mac_address"])]
)
data class TpmsReading(
    @PrimaryKey var timestamp : Long,
    @ColumnInfo(name = "mac_address") var macAddress: String,
    var pressure: Int,
    var temperature: Int
)
