/*
 * Room's open helper is built around a delegate that creates the schema on a new file, drops it on
 * a destructive migration, and forwards each event to the builder's callbacks. Opening a database
 * stores the connection, enables foreign keys, installs the invalidation tracker and then runs the
 * callbacks, in that order. Each DAO getter builds its implementation lazily, once per database,
 * and returns the same object afterwards. clearAllTables empties both tables inside one
 * transaction.
 */
package nodomain.freeyourgadget.tpmsmonitor.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import nodomain.freeyourgadget.tpmsmonitor.dao.TpmsReadingDao;
import nodomain.freeyourgadget.tpmsmonitor.dao.TpmsReadingDao_Impl;
import nodomain.freeyourgadget.tpmsmonitor.dao.TpmsSensorDao;
import nodomain.freeyourgadget.tpmsmonitor.dao.TpmsSensorDao_Impl;

/**
 * Room's implementation of AppDatabase, found by Room.databaseBuilder under this name. It creates
 * both tables at version 1, turns foreign keys on whenever the database opens, and tracks both
 * tables so that the DAOs' LiveData queries rerun after a change.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Null until the first TpmsSensorDao() call. It is volatile so that a thread reading it without
  // the lock sees a fully built DAO.
  private volatile TpmsSensorDao _tpmsSensorDao;

  // Filled lazily by TpmsReadingDao() under the same locking scheme as the sensor DAO.
  private volatile TpmsReadingDao _tpmsReadingDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) fixes the schema version. The two strings at the end are the identity hashes
    // that RoomOpenHelper compares with the one stored in room_master_table when an existing file
    // opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TpmsSensor` (`mac_address` TEXT NOT NULL, `bt_name` TEXT, PRIMARY KEY(`mac_address`))");
        // The primary key is timestamp alone, so a reading's identity does not include its sensor.
        // Once foreign keys are on, deleting a sensor also removes its readings.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TpmsReading` (`timestamp` INTEGER NOT NULL, `mac_address` TEXT NOT NULL, `pressure` INTEGER NOT NULL, `temperature` INTEGER NOT NULL, PRIMARY KEY(`timestamp`), FOREIGN KEY(`mac_address`) REFERENCES `TpmsSensor`(`mac_address`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the foreign-key column, so the cascading delete and per-sensor lookups can find
        // rows through the index.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_TpmsReading_mac_address` ON `TpmsReading` (`mac_address`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores this schema's identity hash. On later opens Room reads it back and refuses a file
        // whose schema changed without a version bump.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '896718c2513ffcd1e05a300106ff3794')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped. room_master_table stays, and the createAllTables
        // that follows on a destructive migration rewrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `TpmsSensor`");
        _db.execSQL("DROP TABLE IF EXISTS `TpmsReading`");
        // mCallbacks may be null, so each loop over the builder's callbacks is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // SQLite leaves foreign keys off per connection, so the cascade and the check on
        // TpmsReading.mac_address hold only with this.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up tracking on this connection. The DAOs' LiveData queries depend on it to rerun
        // after writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }
    }, "896718c2513ffcd1e05a300106ff3794", "896718c2513ffcd1e05a300106ff3794");
    // The helper gets the database name from the builder and the callback built above, and the
    // factory chosen in the configuration creates it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the entity tables exactly, because a write to either table marks the
    // queries that read it as stale.
    return new InvalidationTracker(this, "TpmsSensor","TpmsReading");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, so callers must run this elsewhere.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign-key checks wait until commit, so the order of the two deletes cannot make the
      // transaction fail partway.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `TpmsSensor`");
      _db.execSQL("DELETE FROM `TpmsReading`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws. Without setTransactionSuccessful the transaction rolls
      // back and both tables keep their rows.
      super.endTransaction();
    }
  }

  @Override
  public TpmsSensorDao TpmsSensorDao() {
    // Double-checked locking: the unlocked read serves every call after the first, and the second
    // check under the lock stops two threads from each building a DAO.
    if (_tpmsSensorDao != null) {
      return _tpmsSensorDao;
    } else {
      synchronized(this) {
        if(_tpmsSensorDao == null) {
          _tpmsSensorDao = new TpmsSensorDao_Impl(this);
        }
        return _tpmsSensorDao;
      }
    }
  }

  @Override
  public TpmsReadingDao TpmsReadingDao() {
    // Same scheme as TpmsSensorDao(), locking on this database too.
    if (_tpmsReadingDao != null) {
      return _tpmsReadingDao;
    } else {
      synchronized(this) {
        if(_tpmsReadingDao == null) {
          _tpmsReadingDao = new TpmsReadingDao_Impl(this);
        }
        return _tpmsReadingDao;
      }
    }
  }
}
