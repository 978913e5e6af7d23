/*
 * Implements the UsageEventDao contract over a Room database holding the usage_events table. Each
 * row stores an id, a package name, a timestamp, a wasBlocked flag, an optional blockMode and a
 * userChangedMind flag. The single insert, batch insert and age-based delete are suspend calls,
 * and each wraps its work in an explicit transaction so a failure rolls back that whole call. The
 * count, list and latest-id reads return Flows that re-run their query whenever Room reports a
 * change to usage_events, so a write through this object refreshes every open observer. Two
 * one-shot suspend reads return a key projection for a date range and the full table in timestamp
 * order.
 */
package com.valvoro.nudge.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.util.CursorUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;

import com.valvoro.nudge.data.db.entity.UsageEvent;
import com.valvoro.nudge.data.db.entity.UsageEventKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.CoroutinesRoom;

import kotlinx.coroutines.flow.Flow;

/**
 * Holds one insertion adapter and one reusable delete statement, both built once in the
 * constructor against the same database. Each query method builds its own RoomSQLiteQuery on every
 * call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UsageEventDao_Impl implements UsageEventDao {
  // Every statement, cursor and transaction in this class goes through this database: the
  // insertion adapter, the delete statement and each query.
  private final RoomDatabase __db;

  // Compiles the insert SQL once and reuses it for both insert and insertAll, binding each
  // UsageEvent's six fields in column order.
  private final EntityInsertionAdapter<UsageEvent> __insertionAdapterOfUsageEvent;

  // Pooled DELETE statement. Callers must acquire it and release it after use so the same compiled
  // statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  // Only builds the two statement holders; no SQL runs until one of the methods below is called.
  public UsageEventDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUsageEvent = new EntityInsertionAdapter<UsageEvent>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh rowid. An event with
        // id 0 gets a new id, while id 42 is stored as 42. If 42 already exists, OR ABORT fails
        // the statement with a constraint error.
        return "INSERT OR ABORT INTO `usage_events` (`id`,`packageName`,`timestamp`,`wasBlocked`,`blockMode`,`userChangedMind`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UsageEvent entity) {
        // Bind positions 1 to 6 must follow the column list in the SQL above; reordering either
        // side silently stores fields in the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getPackageName());
        statement.bindLong(3, entity.getTimestamp());
        // SQLite has no boolean type, so flags are stored as 1 or 0. The readers below turn any
        // nonzero value back into true.
        final int _tmp = entity.getWasBlocked() ? 1 : 0;
        statement.bindLong(4, _tmp);
        // blockMode is the only nullable field written here, so a null is bound as SQL NULL
        // instead of going through bindString.
        if (entity.getBlockMode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getBlockMode());
        }
        final int _tmp_1 = entity.getUserChangedMind() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Strict less-than: an event whose timestamp equals the cutoff is kept, and only older
        // ones are removed.
        final String _query = "DELETE FROM usage_events WHERE timestamp < ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final UsageEvent event, final Continuation<? super Unit> $completion) {
    // The true flag tells Room this is a transactional write when choosing how to run the
    // callable. The explicit begin and end below are what make the insert atomic.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUsageEvent.insert(event);
          // Reached only if the insert did not throw. Without this call, endTransaction rolls the
          // insert back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final List<UsageEvent> events,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes through one transaction, so if any row aborts on a conflict, no
          // row from this batch is kept. An empty list commits a transaction that changes nothing.
          __insertionAdapterOfUsageEvent.insert(events);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteOlderThan(final long timestamp, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Acquire before binding. The release in the outer finally must run even if the delete
        // throws, otherwise the pooled statement cannot be reused by later calls.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
        try {
          // The transaction opens after the statement is acquired. The inner finally ends it
          // before the outer finally releases the statement.
          __db.beginTransaction();
          try {
            // The affected-row count is discarded, so callers cannot learn how many events were
            // removed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteOlderThan.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<Integer> getShownCount(final long startOfDay, final long endOfDay) {
    // Counts events that were blocked and not reversed, in the half-open window from startOfDay up
    // to endOfDay. With 1000 and 2000, timestamps 1000 and 1999 count but 2000 does not, so
    // back-to-back windows never count a boundary event twice.
    final String _sql = "SELECT COUNT(*) FROM usage_events WHERE wasBlocked = 1 AND userChangedMind = 0 AND timestamp >= ? AND timestamp < ?";
    // The 2 is the number of ? placeholders; binding starts at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startOfDay);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endOfDay);
    // createFlow re-runs call() each time usage_events is invalidated. The false flag means each
    // run is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"usage_events"}, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final Integer _result;
          // COUNT(*) always yields one row, so the 0 fallback only guards against an unexpectedly
          // empty cursor.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is re-executed on every emission, so it stays alive with the callable and
      // returns to the pool only when the callable is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Integer> getChangedMindCount(final long startOfDay, final long endOfDay) {
    // Counts changed-mind events whatever wasBlocked holds, over the same half-open window as
    // getShownCount.
    final String _sql = "SELECT COUNT(*) FROM usage_events WHERE userChangedMind = 1 AND timestamp >= ? AND timestamp < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startOfDay);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endOfDay);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"usage_events"}, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Integer> getAllTimeShownCount() {
    // No time bounds, so the total covers the whole table and only drops when deleteOlderThan
    // removes rows.
    final String _sql = "SELECT COUNT(*) FROM usage_events WHERE wasBlocked = 1 AND userChangedMind = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"usage_events"}, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Integer> getAllTimeChangedMindCount() {
    // All-time counterpart of getChangedMindCount, again without a wasBlocked condition.
    final String _sql = "SELECT COUNT(*) FROM usage_events WHERE userChangedMind = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"usage_events"}, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<UsageEvent>> getEventsSince(final long fromMs) {
    // Inclusive lower bound, no upper bound and no ORDER BY, so list order is whatever SQLite
    // returns.
    final String _sql = "SELECT * FROM usage_events WHERE timestamp >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fromMs);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"usage_events"}, new Callable<List<UsageEvent>>() {
      @Override
      @NonNull
      public List<UsageEvent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Columns are resolved by name once per run. If a column is missing, this throws instead
          // of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfWasBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "wasBlocked");
          final int _cursorIndexOfBlockMode = CursorUtil.getColumnIndexOrThrow(_cursor, "blockMode");
          final int _cursorIndexOfUserChangedMind = CursorUtil.getColumnIndexOrThrow(_cursor, "userChangedMind");
          // Presized to the row count so the list does not grow while rows are copied.
          final List<UsageEvent> _result = new ArrayList<UsageEvent>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UsageEvent _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final boolean _tmpWasBlocked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfWasBlocked);
            _tmpWasBlocked = _tmp != 0;
            final String _tmpBlockMode;
            // blockMode may be NULL in the table; it is checked first so null maps to a Java null
            // rather than going through getString.
            if (_cursor.isNull(_cursorIndexOfBlockMode)) {
              _tmpBlockMode = null;
            } else {
              _tmpBlockMode = _cursor.getString(_cursorIndexOfBlockMode);
            }
            final boolean _tmpUserChangedMind;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUserChangedMind);
            _tmpUserChangedMind = _tmp_1 != 0;
            // Constructor arguments follow the same order as the table columns: id, packageName,
            // timestamp, wasBlocked, blockMode, userChangedMind.
            _item = new UsageEvent(_tmpId,_tmpPackageName,_tmpTimestamp,_tmpWasBlocked,_tmpBlockMode,_tmpUserChangedMind);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<UsageEvent>> getEventsForPackage(final String packageName, final long fromMs) {
    // Both conditions must match: the exact packageName, and a timestamp at or after fromMs.
    final String _sql = "SELECT * FROM usage_events WHERE packageName = ? AND timestamp >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, packageName);
    _argIndex = 2;
    _statement.bindLong(_argIndex, fromMs);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"usage_events"}, new Callable<List<UsageEvent>>() {
      @Override
      @NonNull
      public List<UsageEvent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Uses the same row mapping as getEventsSince and getAllForExport. All three must change
          // together if the table gains or renames a column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfWasBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "wasBlocked");
          final int _cursorIndexOfBlockMode = CursorUtil.getColumnIndexOrThrow(_cursor, "blockMode");
          final int _cursorIndexOfUserChangedMind = CursorUtil.getColumnIndexOrThrow(_cursor, "userChangedMind");
          final List<UsageEvent> _result = new ArrayList<UsageEvent>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UsageEvent _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final boolean _tmpWasBlocked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfWasBlocked);
            _tmpWasBlocked = _tmp != 0;
            final String _tmpBlockMode;
            if (_cursor.isNull(_cursorIndexOfBlockMode)) {
              _tmpBlockMode = null;
            } else {
              _tmpBlockMode = _cursor.getString(_cursorIndexOfBlockMode);
            }
            final boolean _tmpUserChangedMind;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUserChangedMind);
            _tmpUserChangedMind = _tmp_1 != 0;
            _item = new UsageEvent(_tmpId,_tmpPackageName,_tmpTimestamp,_tmpWasBlocked,_tmpBlockMode,_tmpUserChangedMind);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Long> observeLatestEventId() {
    // MAX over an empty table returns one row holding NULL. That maps to a null emission rather
    // than 0, so observers must handle null before the first insert.
    final String _sql = "SELECT MAX(id) FROM usage_events";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"usage_events"}, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getKeysInRange(final long startDate, final long endDate,
      final Continuation<? super List<UsageEventKey>> $completion) {
    // Unlike the count queries, both bounds are inclusive. With startDate 1000 and endDate 2000,
    // an event at 2000 is included.
    final String _sql = "SELECT packageName, timestamp, wasBlocked, userChangedMind FROM usage_events WHERE timestamp >= ? AND timestamp <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDate);
    // Lets Room cancel the running query if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // The false flag makes this a plain read with no transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UsageEventKey>>() {
      @Override
      @NonNull
      public List<UsageEventKey> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final List<UsageEventKey> _result = new ArrayList<UsageEventKey>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UsageEventKey _item;
            final String _tmpPackageName;
            // Reads by fixed position, which must follow the SELECT column order: 0 packageName, 1
            // timestamp, 2 wasBlocked, 3 userChangedMind. Id and blockMode are not fetched.
            _tmpPackageName = _cursor.getString(0);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(1);
            final boolean _tmpWasBlocked;
            final int _tmp;
            _tmp = _cursor.getInt(2);
            _tmpWasBlocked = _tmp != 0;
            final boolean _tmpUserChangedMind;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(3);
            _tmpUserChangedMind = _tmp_1 != 0;
            _item = new UsageEventKey(_tmpPackageName,_tmpTimestamp,_tmpWasBlocked,_tmpUserChangedMind);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // This query runs only once, so it is released right after the cursor closes. The Flow
          // queries release theirs in finalize instead.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllForExport(final Continuation<? super List<UsageEvent>> $completion) {
    // Returns every row, oldest first, with no limit, so the result size grows with the table.
    final String _sql = "SELECT * FROM usage_events ORDER BY timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UsageEvent>>() {
      @Override
      @NonNull
      public List<UsageEvent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfWasBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "wasBlocked");
          final int _cursorIndexOfBlockMode = CursorUtil.getColumnIndexOrThrow(_cursor, "blockMode");
          final int _cursorIndexOfUserChangedMind = CursorUtil.getColumnIndexOrThrow(_cursor, "userChangedMind");
          final List<UsageEvent> _result = new ArrayList<UsageEvent>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UsageEvent _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final boolean _tmpWasBlocked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfWasBlocked);
            _tmpWasBlocked = _tmp != 0;
            final String _tmpBlockMode;
            if (_cursor.isNull(_cursorIndexOfBlockMode)) {
              _tmpBlockMode = null;
            } else {
              _tmpBlockMode = _cursor.getString(_cursorIndexOfBlockMode);
            }
            final boolean _tmpUserChangedMind;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUserChangedMind);
            _tmpUserChangedMind = _tmp_1 != 0;
            _item = new UsageEvent(_tmpId,_tmpPackageName,_tmpTimestamp,_tmpWasBlocked,_tmpBlockMode,_tmpUserChangedMind);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // No type converters are needed: every column maps to a long, a String or a boolean stored as an
  // integer.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
