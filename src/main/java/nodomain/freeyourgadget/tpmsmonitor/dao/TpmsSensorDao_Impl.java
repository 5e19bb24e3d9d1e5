/*
 * Stores sensors, each a MAC address and a name, in the TpmsSensor table and reads them back.
 * Inserts and deletes each run in their own transaction, using adapters built in the constructor.
 * getAll and loadAllByIds return LiveData that queries again whenever the tpmssensor table
 * changes. findByName instead queries once on the calling thread and returns the first match or
 * null.
 */
package nodomain.freeyourgadget.tpmsmonitor.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import nodomain.freeyourgadget.tpmsmonitor.model.TpmsSensor;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TpmsSensorDao_Impl implements TpmsSensorDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTpmsSensor;

  // Used only by delete; it binds just the MAC address, the column the DELETE matches on.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTpmsSensor;

  public TpmsSensorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTpmsSensor = new EntityInsertionAdapter<TpmsSensor>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE keeps the existing row and drops the new one without error, so inserting a
        // known sensor again leaves its stored bt_name unchanged.
        return "INSERT OR IGNORE INTO `TpmsSensor`(`mac_address`,`bt_name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TpmsSensor value) {
        if (value.getMacAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMacAddress());
        }
        if (value.getBtName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBtName());
        }
      }
    };
    this.__deletionAdapterOfTpmsSensor = new EntityDeletionOrUpdateAdapter<TpmsSensor>(__db) {
      @Override
      public String createQuery() {
        // Only mac_address is matched, so the bt_name of the passed object has no effect; a null
        // MAC binds NULL, and = NULL matches no row, so nothing is deleted.
        return "DELETE FROM `TpmsSensor` WHERE `mac_address` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TpmsSensor value) {
        if (value.getMacAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMacAddress());
        }
      }
    };
  }

  @Override
  public void insert(final TpmsSensor tpmsSensor) {
    // A failed insert leaves the transaction unmarked, so endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTpmsSensor.insert(tpmsSensor);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TpmsSensor tpmsSensor) {
    __db.beginTransaction();
    try {
      // handle runs the bound DELETE; finding no matching row is not an error.
      __deletionAdapterOfTpmsSensor.handle(tpmsSensor);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<TpmsSensor>> getAll() {
    // No ORDER BY, so observers must not rely on the order of sensors in the list.
    final String _sql = "Select * from tpmssensor";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"tpmssensor"}, new Callable<List<TpmsSensor>>() {
      @Override
      public List<TpmsSensor> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
          final int _cursorIndexOfBtName = CursorUtil.getColumnIndexOrThrow(_cursor, "bt_name");
          final List<TpmsSensor> _result = new ArrayList<TpmsSensor>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TpmsSensor _item;
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final String _tmpBtName;
            _tmpBtName = _cursor.getString(_cursorIndexOfBtName);
            _item = new TpmsSensor(_tmpMacAddress,_tmpBtName);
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
  public LiveData<List<TpmsSensor>> loadAllByIds(final String[] macs) {
    // The IN list gets one placeholder per element: for three MACs the SQL becomes "SELECT * FROM
    // tpmssensor WHERE mac_address IN (?,?,?)" and the values are bound at indices 1, 2 and 3. A
    // null array throws at macs.length.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM tpmssensor WHERE mac_address IN (");
    final int _inputSize = macs.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The pooled statement must have room for exactly as many arguments as placeholders were
    // appended.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + _inputSize);
    int _argIndex = 1;
    for (String _item : macs) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      // Advancing after each element keeps array position i bound to placeholder i+1, including
      // null elements, which bind NULL and match nothing.
      _argIndex++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"tpmssensor"}, new Callable<List<TpmsSensor>>() {
      @Override
      public List<TpmsSensor> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
          final int _cursorIndexOfBtName = CursorUtil.getColumnIndexOrThrow(_cursor, "bt_name");
          final List<TpmsSensor> _result = new ArrayList<TpmsSensor>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TpmsSensor _item_1;
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final String _tmpBtName;
            _tmpBtName = _cursor.getString(_cursorIndexOfBtName);
            _item_1 = new TpmsSensor(_tmpMacAddress,_tmpBtName);
            _result.add(_item_1);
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
  public TpmsSensor findByName(final String btName) {
    // LIKE makes % and _ wildcards and ignores ASCII case; with LIMIT 1 and no ORDER BY, which row
    // comes back when several names match is not defined.
    final String _sql = "SELECT * FROM tpmssensor WHERE bt_name LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (btName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, btName);
    }
    // Unlike the LiveData methods, this runs the query at once on the caller's thread and blocks
    // it until the cursor is read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
      final int _cursorIndexOfBtName = CursorUtil.getColumnIndexOrThrow(_cursor, "bt_name");
      final TpmsSensor _result;
      // moveToFirst returns false on an empty result, which is how a missing name becomes a null
      // return.
      if(_cursor.moveToFirst()) {
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final String _tmpBtName;
        _tmpBtName = _cursor.getString(_cursorIndexOfBtName);
        _result = new TpmsSensor(_tmpMacAddress,_tmpBtName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after the single use, unlike the LiveData queries, because nothing runs
      // this statement again.
      _statement.release();
    }
  }
}
