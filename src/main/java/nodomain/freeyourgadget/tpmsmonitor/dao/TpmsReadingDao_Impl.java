/*
 * Stores readings (timestamp, MAC address, pressure, temperature) in the TpmsReading table and
 * reads them back as observable lists of TpmsReading objects. Writes go through one insertion
 * adapter built in the constructor, which binds each field to a numbered placeholder. Each read
 * method binds its arguments once and hands a Callable to the database's invalidation tracker,
 * which runs it again whenever the tpmsreading table changes. Every read maps rows by column name,
 * newest timestamp first, and keeps its pooled statement until the Callable is finalized, because
 * each run reuses that statement.
 */
package nodomain.freeyourgadget.tpmsmonitor.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import nodomain.freeyourgadget.tpmsmonitor.model.TpmsReading;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TpmsReadingDao_Impl implements TpmsReadingDao {
  // Shared by the insertion adapter and every query; all reads and writes go through this one
  // database.
  private final RoomDatabase __db;

  // Built once, so its compiled INSERT statement is reused for every insertReading call.
  private final EntityInsertionAdapter __insertionAdapterOfTpmsReading;

  public TpmsReadingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTpmsReading = new EntityInsertionAdapter<TpmsReading>(__db) {
      @Override
      public String createQuery() {
        // A row that breaks a uniqueness constraint replaces the existing row instead of failing,
        // so inserting the same reading twice overwrites rather than throws.
        return "INSERT OR REPLACE INTO `TpmsReading`(`timestamp`,`mac_address`,`pressure`,`temperature`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TpmsReading value) {
        // Placeholder indices start at 1 and must follow the column order of the INSERT (timestamp
        // 1, mac_address 2, pressure 3, temperature 4); reordering either side would silently
        // store values in the wrong columns.
        stmt.bindLong(1, value.getTimestamp());
        // SupportSQLiteStatement.bindString does not take null, so a missing MAC is stored as SQL
        // NULL through bindNull.
        if (value.getMacAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMacAddress());
        }
        stmt.bindLong(3, value.getPressure());
        stmt.bindLong(4, value.getTemperature());
      }
    };
  }

  @Override
  public void insertReading(final TpmsReading tpmsReading) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // transaction back, so no partial write remains.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTpmsReading.insert(tpmsReading);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<TpmsReading>> loadAllReadings() {
    final String _sql = "Select * from tpmsreading order by timestamp DESC";
    // The second argument is the number of ? placeholders, zero here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the tpmsreading table is observed, so a write to it makes the LiveData run this
    // Callable again and deliver a fresh list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tpmsreading"}, new Callable<List<TpmsReading>>() {
      @Override
      public List<TpmsReading> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Columns are found by name rather than position because the query selects *; a renamed
          // or missing column throws here instead of reading the wrong field.
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
          final int _cursorIndexOfPressure = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure");
          final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
          // Sized to the row count so the list never has to grow while rows are added.
          final List<TpmsReading> _result = new ArrayList<TpmsReading>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TpmsReading _item;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final int _tmpPressure;
            _tmpPressure = _cursor.getInt(_cursorIndexOfPressure);
            final int _tmpTemperature;
            _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
            _item = new TpmsReading(_tmpTimestamp,_tmpMacAddress,_tmpPressure,_tmpTemperature);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing returns the statement to the shared pool; it cannot happen after one query,
        // because every invalidation runs the query again with this same bound statement.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<TpmsReading>> loadLastNReadings(final int n) {
    final String _sql = "Select * from tpmsreading order by timestamp DESC limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // n is bound once, when the LiveData is created, so a different n needs a new
    // LiveData. Zero yields an empty list, and SQLite treats a negative LIMIT as no limit.
    _statement.bindLong(_argIndex, n);
    return __db.getInvalidationTracker().createLiveData(new String[]{"tpmsreading"}, new Callable<List<TpmsReading>>() {
      @Override
      public List<TpmsReading> call() throws Exception {
        // Row mapping is the same as in loadAllReadings; only the LIMIT differs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
          final int _cursorIndexOfPressure = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure");
          final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
          final List<TpmsReading> _result = new ArrayList<TpmsReading>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TpmsReading _item;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final int _tmpPressure;
            _tmpPressure = _cursor.getInt(_cursorIndexOfPressure);
            final int _tmpTemperature;
            _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
            _item = new TpmsReading(_tmpTimestamp,_tmpMacAddress,_tmpPressure,_tmpTemperature);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<TpmsReading>> loadAllReadingsbysensor(final String mac) {
    // LIKE rather than = means % and _ in mac act as wildcards and ASCII letters match regardless
    // of case, so passing "AA:%" returns readings from every sensor whose address starts with AA:.
    final String _sql = "Select * from tpmsreading where mac_address like ? order by timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null mac binds NULL, and LIKE NULL is never true, so the LiveData then always holds an
    // empty list.
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"tpmsreading"}, new Callable<List<TpmsReading>>() {
      @Override
      public List<TpmsReading> call() throws Exception {
        // Same row mapping as loadAllReadings, filtered to the matching sensor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
          final int _cursorIndexOfPressure = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure");
          final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
          final List<TpmsReading> _result = new ArrayList<TpmsReading>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TpmsReading _item;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final int _tmpPressure;
            _tmpPressure = _cursor.getInt(_cursorIndexOfPressure);
            final int _tmpTemperature;
            _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
            _item = new TpmsReading(_tmpTimestamp,_tmpMacAddress,_tmpPressure,_tmpTemperature);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<TpmsReading>> loadLastReadingsbysensor(final String mac) {
    // LIMIT 1 after the descending sort keeps only the newest matching reading, so the list holds
    // one element, or none when no reading matches.
    final String _sql = "Select * from tpmsreading where mac_address like ? order by timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"tpmsreading"}, new Callable<List<TpmsReading>>() {
      @Override
      public List<TpmsReading> call() throws Exception {
        // A list is returned even though it holds at most one element, so observers must handle
        // the empty case.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
          final int _cursorIndexOfPressure = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure");
          final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
          final List<TpmsReading> _result = new ArrayList<TpmsReading>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TpmsReading _item;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final int _tmpPressure;
            _tmpPressure = _cursor.getInt(_cursorIndexOfPressure);
            final int _tmpTemperature;
            _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
            _item = new TpmsReading(_tmpTimestamp,_tmpMacAddress,_tmpPressure,_tmpTemperature);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same late release as the other queries, because the single bound mac is reused on every
      // run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
