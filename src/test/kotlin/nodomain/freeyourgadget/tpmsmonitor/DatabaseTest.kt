/*
 * Checks both DAOs against a fresh Room database for each test, with two sensors inserted up
 * front. Writes go through offMainThread because Room rejects blocking calls on the main thread.
 * LiveData queries are read with valueWhen, which pumps the main looper until the expected value
 * arrives. One test covers reading order, filters and replacement by timestamp, and the other
 * covers sensor inserts, lookups and the cascading delete.
 */
package nodomain.freeyourgadget.tpmsmonitor

import android.database.sqlite.SQLiteConstraintException
import nodomain.freeyourgadget.tpmsmonitor.db.AppDatabase
import nodomain.freeyourgadget.tpmsmonitor.model.TpmsReading
import nodomain.freeyourgadget.tpmsmonitor.model.TpmsSensor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.ExecutionException

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val left = TpmsSensor("AA:00:00:00:00:01", "left")
    private val right = TpmsSensor("BB:00:00:00:00:02", "right")
    private lateinit var db: AppDatabase

    @Before
    fun openDatabase() {
        forgetDatabase()
        db = AppDatabase.getDatabase(RuntimeEnvironment.getApplication())
        offMainThread {
            db.TpmsSensorDao().insert(left)
            db.TpmsSensorDao().insert(right)
        }
    }

    private fun store(vararg readings: TpmsReading) =
        offMainThread { readings.forEach { db.TpmsReadingDao().insertReading(it) } }

    @Test
    fun readingsAreQueriedNewestFirstAndReplacedByTimestamp() {
        // Until forgetDatabase runs, getDatabase must keep handing back the cached instance.
        assertSame(db, AppDatabase.getDatabase(RuntimeEnvironment.getApplication()))
        val dao = db.TpmsReadingDao()
        val all = dao.loadAllReadings()
        assertEquals(emptyList<TpmsReading>(), all.valueWhen())
        // Timestamps 1, 2 and 3 go to left, right and left, and the per-sensor queries below rely
        // on that split.
        store(TpmsReading(1, left.macAddress, 200, 20), TpmsReading(2, right.macAddress, 210, 21),
            TpmsReading(3, left.macAddress, 220, 22))

        // The invalidation tracker reruns the observed query after the inserts.
        assertEquals(listOf(3L, 2L, 1L), all.valueWhen { it.size == 3 }.map { it.timestamp })
        assertEquals(listOf(3L, 2L), dao.loadLastNReadings(2).valueWhen().map { it.timestamp })
        // The lower-case pattern still matches AA:00:00:00:00:01, so the match ignores case and
        // gives left's readings 3 and 1.
        assertEquals(listOf(3L, 1L), dao.loadAllReadingsbysensor("aa:%").valueWhen().map { it.timestamp })
        // Only the reading at timestamp 2 belongs to right, so the result is that one row.
        assertEquals(listOf(TpmsReading(2, right.macAddress, 210, 21)),
            dao.loadLastReadingsbysensor(right.macAddress).valueWhen())

        // Timestamp 2 again, now for left. The key is timestamp, so this replaces right's row
        // instead of adding a fourth.
        store(TpmsReading(2, left.macAddress, 250, 25))
        // The predicate waits for pressure 250 at index 1, because until Room reruns the query the
        // value is still the old list.
        assertEquals(listOf(TpmsReading(3, left.macAddress, 220, 22), TpmsReading(2, left.macAddress, 250, 25),
            TpmsReading(1, left.macAddress, 200, 20)), all.valueWhen { it[1].pressure == 250 })
    }

    @Test
    fun sensorsAreKeptByMacAndTheirDeleteCascades() {
        val dao = db.TpmsSensorDao()
        // Inserting a MAC that already exists with a new name must leave the stored sensor
        // unchanged, as the next line checks.
        offMainThread { dao.insert(TpmsSensor(left.macAddress, "renamed")) }
        assertEquals(listOf(left, right), dao.getAll().valueWhen())
        // An empty id array must give an empty list, not an error.
        assertEquals(emptyList<TpmsSensor>(), dao.loadAllByIds(arrayOf()).valueWhen())
        assertEquals(listOf(right), dao.loadAllByIds(arrayOf(right.macAddress)).valueWhen())
        // The pattern matches the name, not the MAC: "LE%" finds "left" regardless of case. The
        // name "renamed" was never stored.
        assertEquals(left, offMainThread { dao.findByName("LE%") })
        assertNull(offMainThread { dao.findByName("renamed") })

        // A reading for a MAC with no sensor breaks the foreign key. offMainThread's Future.get
        // wraps the resulting error in ExecutionException.
        val unknown = runCatching { store(TpmsReading(1, "CC:00:00:00:00:03", 200, 20)) }.exceptionOrNull()
        assertTrue((unknown as ExecutionException).cause is SQLiteConstraintException)

        store(TpmsReading(1, left.macAddress, 200, 20), TpmsReading(2, right.macAddress, 210, 21))
        // Only the MAC identifies the row, so the null name still deletes left, and the cascade
        // removes its reading at timestamp 1.
        offMainThread { dao.delete(TpmsSensor(left.macAddress, null)) }
        assertEquals(listOf(right), dao.getAll().valueWhen())
        assertEquals(listOf(2L), db.TpmsReadingDao().loadAllReadings().valueWhen().map { it.timestamp })
    }
}
