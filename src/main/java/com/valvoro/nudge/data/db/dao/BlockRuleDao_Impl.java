/*
 * Stores block rules in the block_rules table and reads them back, turning each BlockRule into 29
 * bound column values and each row back into a BlockRule. The six suspend writers are insert,
 * delete, update and the three statements keyed by id or package name. Each goes through
 * CoroutinesRoom.execute and wraps its work in its own beginTransaction/endTransaction pair, so a
 * thrown error rolls the change back. Five readers return Flows that re-run their SELECT whenever
 * Room reports a change to block_rules, while getById runs once and yields one rule or null. The
 * column order in the INSERT, in the UPDATE and in every reader's BlockRule constructor call must
 * stay in step.
 */
package com.valvoro.nudge.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.util.CursorUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;

import com.valvoro.nudge.data.db.entity.BlockRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.CoroutinesRoom;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements the DAO contract over one RoomDatabase, and all its fields are final objects built in
 * the constructor. Each BlockRule crosses the boundary as 29 columns in the fixed order id,
 * packageName, groupId, mode, delaySeconds and so on up to armedAt. That same order is used for
 * the INSERT placeholders, the UPDATE SET placeholders and the arguments of each new
 * BlockRule(...) in the six readers.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BlockRuleDao_Impl implements BlockRuleDao {
  // Database that owns every statement and query below. Each write opens its transaction on it and
  // each reader runs its cursor against it, so the Flow readers learn of writes through its
  // invalidation tracking.
  private final RoomDatabase __db;

  // Reusable compiled INSERT for a whole BlockRule. Its only user is insert, through
  // insertAndReturnId, which binds the entity, executes the statement and yields the new row id.
  private final EntityInsertionAdapter<BlockRule> __insertionAdapterOfBlockRule;

  // Reusable DELETE keyed on the entity's id alone; the other 28 fields of the passed rule play no
  // part in choosing which row goes.
  private final EntityDeletionOrUpdateAdapter<BlockRule> __deletionAdapterOfBlockRule;

  // Reusable full-row UPDATE that overwrites all 29 columns of the row whose id matches the
  // entity's id; update is its only caller.
  private final EntityDeletionOrUpdateAdapter<BlockRule> __updateAdapterOfBlockRule;

  // Shared one-parameter DELETE by id. deleteById acquires it, binds the id, runs it and releases
  // it, so later calls reuse the same compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Shared DELETE of every row whose packageName equals the bound string. Rows with a NULL
  // packageName never match, because NULL = ? is not true in SQL.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPackageName;

  // Shared UPDATE that sets enabled for all rules of one package and stamps armedAt with the
  // caller's time only on an off-to-on change; setEnabledForPackage explains the CASE.
  private final SharedSQLiteStatement __preparedStmtOfSetEnabledForPackage;

  // Builds the three entity adapters and three shared statements once per DAO instance, and later
  // calls reuse them. The read methods differ: each builds a fresh RoomSQLiteQuery per call.
  public BlockRuleDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Binds a BlockRule to the 29 INSERT placeholders in column order. Each nullable field has an
    // explicit null branch because the statement uses separate calls for NULL, text and integer
    // values.
    this.__insertionAdapterOfBlockRule = new EntityInsertionAdapter<BlockRule>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash, such as a duplicate id, fail the statement with an
        // exception. That skips setTransactionSuccessful in insert, so the insert rolls back.
        // nullif(?, 0) turns an id of 0 into NULL, so when id is the table's integer primary key
        // SQLite picks the key, while a nonzero id is stored as given. Example: id 0 inserts under
        // the next free key; id 7 inserts as 7, or aborts if 7 already exists.
        return "INSERT OR ABORT INTO `block_rules` (`id`,`packageName`,`groupId`,`mode`,`delaySeconds`,`dailyLimitMinutes`,`enabled`,`createdAt`,`scheduleDays`,`scheduleStartMinute`,`scheduleEndMinute`,`inAppFeatures`,`grayscale`,`showCounter`,`autoKickAfter`,`showTimeRemaining`,`autoKickCooldownSeconds`,`webDomains`,`webBlockMode`,`autoKickAfterMinutes`,`remindAfterMinutes`,`tabVanish`,`followingSteer`,`keepPassOnShortTrips`,`allApps`,`exceptPackages`,`exceptGroupIds`,`firstUnlockMinutes`,`armedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final BlockRule entity) {
        // Placeholder 1 is the argument of nullif above, so the 0 bound here for a new rule is
        // what the SQL turns into NULL.
        statement.bindLong(1, entity.getId());
        // Nullable text fields all follow this pattern: null binds SQL NULL and anything else
        // binds the string. A null packageName therefore survives the round trip, and the readers
        // map it back to null.
        if (entity.getPackageName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPackageName());
        }
        // groupId is a nullable Long. A rule with no group stores NULL, and the equality test in
        // getByGroupId never matches that.
        if (entity.getGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getGroupId());
        }
        // mode has no null branch and goes straight to bindString. The readers likewise read it
        // with getString and no isNull check, so mode is treated as a non-null column in both
        // directions.
        statement.bindString(4, entity.getMode());
        // delaySeconds is bound with bindLong and no null branch, so rows written here always hold
        // a number in this column.
        statement.bindLong(5, entity.getDelaySeconds());
        // dailyLimitMinutes is nullable, so NULL and 0 stay distinct in storage: a stored 0 reads
        // back as 0 and a NULL reads back as null.
        if (entity.getDailyLimitMinutes() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getDailyLimitMinutes());
        }
        // Booleans are stored as the integers 1 and 0, and the readers turn any nonzero value back
        // into true. Example: enabled true binds 1, and the enabled = 1 filter in getEnabled then
        // matches the row.
        final int _tmp = entity.getEnabled() ? 1 : 0;
        statement.bindLong(7, _tmp);
        // createdAt is bound with bindLong and no null branch, like armedAt at placeholder 29, so
        // neither column receives NULL from this adapter.
        statement.bindLong(8, entity.getCreatedAt());
        // scheduleDays, inAppFeatures, webDomains, webBlockMode, exceptPackages and exceptGroupIds
        // are all stored as single text values. This DAO never filters on their contents or parses
        // them.
        if (entity.getScheduleDays() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getScheduleDays());
        }
        // The start and end minutes are bound independently, each either NULL or a number. This
        // layer applies no range or ordering check between them.
        if (entity.getScheduleStartMinute() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getScheduleStartMinute());
        }
        if (entity.getScheduleEndMinute() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getScheduleEndMinute());
        }
        if (entity.getInAppFeatures() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getInAppFeatures());
        }
        final int _tmp_1 = entity.getGrayscale() ? 1 : 0;
        statement.bindLong(13, _tmp_1);
        final int _tmp_2 = entity.getShowCounter() ? 1 : 0;
        statement.bindLong(14, _tmp_2);
        // autoKickAfter is a nullable Integer kept separate from autoKickAfterMinutes at
        // placeholder 20. Each column is written from its own getter.
        if (entity.getAutoKickAfter() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getAutoKickAfter());
        }
        final int _tmp_3 = entity.getShowTimeRemaining() ? 1 : 0;
        statement.bindLong(16, _tmp_3);
        // autoKickCooldownSeconds has no null branch, so unlike the nullable kick and remind
        // thresholds it always binds a number.
        statement.bindLong(17, entity.getAutoKickCooldownSeconds());
        if (entity.getWebDomains() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getWebDomains());
        }
        if (entity.getWebBlockMode() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getWebBlockMode());
        }
        if (entity.getAutoKickAfterMinutes() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getAutoKickAfterMinutes());
        }
        if (entity.getRemindAfterMinutes() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.getRemindAfterMinutes());
        }
        final int _tmp_4 = entity.getTabVanish() ? 1 : 0;
        statement.bindLong(22, _tmp_4);
        final int _tmp_5 = entity.getFollowingSteer() ? 1 : 0;
        statement.bindLong(23, _tmp_5);
        final int _tmp_6 = entity.getKeepPassOnShortTrips() ? 1 : 0;
        statement.bindLong(24, _tmp_6);
        // allApps is stored as 1 or 0 like the other flags. getAllAppsRules selects rows with
        // allApps = 1, which matches exactly the rules whose flag was true when written.
        final int _tmp_7 = entity.getAllApps() ? 1 : 0;
        statement.bindLong(25, _tmp_7);
        // The excluded packages and group ids are each kept as one text value. SQL in this DAO
        // cannot match an individual entry, and the value comes back exactly as stored.
        if (entity.getExceptPackages() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getExceptPackages());
        }
        if (entity.getExceptGroupIds() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getExceptGroupIds());
        }
        // firstUnlockMinutes is nullable like the other minute thresholds, so an unset value stays
        // NULL rather than turning into 0.
        if (entity.getFirstUnlockMinutes() == null) {
          statement.bindNull(28);
        } else {
          statement.bindLong(28, entity.getFirstUnlockMinutes());
        }
        // armedAt fills the 29th and last placeholder. Adding a column means extending the column
        // list, this bind sequence, the update bind and all six readers, all in the same order.
        statement.bindLong(29, entity.getArmedAt());
      }
    };
    // Deletes one rule by primary key. handle binds the key, executes the statement and reports
    // how many rows went, and delete ignores that count.
    this.__deletionAdapterOfBlockRule = new EntityDeletionOrUpdateAdapter<BlockRule>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `block_rules` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final BlockRule entity) {
        // Only the id is bound, so a rule object whose other fields are stale still deletes the
        // right row. An id with no matching row deletes nothing and raises no error.
        statement.bindLong(1, entity.getId());
      }
    };
    // Writes every column of an existing row from the entity. Any field the caller leaves at a
    // default therefore overwrites the stored value, so the rule passed in must be fully
    // populated.
    this.__updateAdapterOfBlockRule = new EntityDeletionOrUpdateAdapter<BlockRule>(__db) {
      @Override
      public String createQuery() {
        // The SET list includes id and binds it to the same value as the WHERE clause, so the key
        // never changes. OR ABORT turns a constraint clash into an exception that rolls back
        // update's transaction. An id that matches no row changes nothing and does not fail.
        return "UPDATE OR ABORT `block_rules` SET `id` = ?,`packageName` = ?,`groupId` = ?,`mode` = ?,`delaySeconds` = ?,`dailyLimitMinutes` = ?,`enabled` = ?,`createdAt` = ?,`scheduleDays` = ?,`scheduleStartMinute` = ?,`scheduleEndMinute` = ?,`inAppFeatures` = ?,`grayscale` = ?,`showCounter` = ?,`autoKickAfter` = ?,`showTimeRemaining` = ?,`autoKickCooldownSeconds` = ?,`webDomains` = ?,`webBlockMode` = ?,`autoKickAfterMinutes` = ?,`remindAfterMinutes` = ?,`tabVanish` = ?,`followingSteer` = ?,`keepPassOnShortTrips` = ?,`allApps` = ?,`exceptPackages` = ?,`exceptGroupIds` = ?,`firstUnlockMinutes` = ?,`armedAt` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final BlockRule entity) {
        // Placeholder 1 writes the id back unchanged. Placeholder 30 at the end repeats the same
        // value for the WHERE clause.
        statement.bindLong(1, entity.getId());
        if (entity.getPackageName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPackageName());
        }
        if (entity.getGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getGroupId());
        }
        statement.bindString(4, entity.getMode());
        statement.bindLong(5, entity.getDelaySeconds());
        if (entity.getDailyLimitMinutes() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getDailyLimitMinutes());
        }
        // enabled and armedAt are both copied verbatim from the entity. Unlike
        // setEnabledForPackage, this path never stamps armedAt on its own when a rule is switched
        // on.
        final int _tmp = entity.getEnabled() ? 1 : 0;
        statement.bindLong(7, _tmp);
        statement.bindLong(8, entity.getCreatedAt());
        if (entity.getScheduleDays() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getScheduleDays());
        }
        if (entity.getScheduleStartMinute() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getScheduleStartMinute());
        }
        if (entity.getScheduleEndMinute() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getScheduleEndMinute());
        }
        if (entity.getInAppFeatures() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getInAppFeatures());
        }
        final int _tmp_1 = entity.getGrayscale() ? 1 : 0;
        statement.bindLong(13, _tmp_1);
        final int _tmp_2 = entity.getShowCounter() ? 1 : 0;
        statement.bindLong(14, _tmp_2);
        if (entity.getAutoKickAfter() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getAutoKickAfter());
        }
        final int _tmp_3 = entity.getShowTimeRemaining() ? 1 : 0;
        statement.bindLong(16, _tmp_3);
        statement.bindLong(17, entity.getAutoKickCooldownSeconds());
        if (entity.getWebDomains() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getWebDomains());
        }
        if (entity.getWebBlockMode() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getWebBlockMode());
        }
        if (entity.getAutoKickAfterMinutes() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getAutoKickAfterMinutes());
        }
        if (entity.getRemindAfterMinutes() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.getRemindAfterMinutes());
        }
        final int _tmp_4 = entity.getTabVanish() ? 1 : 0;
        statement.bindLong(22, _tmp_4);
        final int _tmp_5 = entity.getFollowingSteer() ? 1 : 0;
        statement.bindLong(23, _tmp_5);
        final int _tmp_6 = entity.getKeepPassOnShortTrips() ? 1 : 0;
        statement.bindLong(24, _tmp_6);
        final int _tmp_7 = entity.getAllApps() ? 1 : 0;
        statement.bindLong(25, _tmp_7);
        if (entity.getExceptPackages() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getExceptPackages());
        }
        if (entity.getExceptGroupIds() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getExceptGroupIds());
        }
        if (entity.getFirstUnlockMinutes() == null) {
          statement.bindNull(28);
        } else {
          statement.bindLong(28, entity.getFirstUnlockMinutes());
        }
        statement.bindLong(29, entity.getArmedAt());
        // Placeholder 30 is the WHERE id. It must stay after the 29 SET values because
        // placeholders are numbered by their position in the SQL text.
        statement.bindLong(30, entity.getId());
      }
    };
    // Compiled once and then shared: acquire hands out the cached statement when it is free, and
    // release returns it.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes by key using the raw column names; deleting an id that is not stored is a no-op.
        final String _query = "DELETE FROM block_rules WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByPackageName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every rule of one package in one statement, whatever its groupId, mode or
        // allApps flag, as long as packageName equals the bound value.
        final String _query = "DELETE FROM block_rules WHERE packageName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetEnabledForPackage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite evaluates every right-hand expression against the row as it was before the
        // update, so the enabled = 0 inside the CASE sees the old value. The second placeholder
        // repeats the new flag. Example: a row with enabled 0 and armedAt 100, updated with
        // enabled true and now 500, ends with enabled 1 and armedAt 500. The same call on a row
        // already enabled keeps armedAt 100. A call with enabled false keeps armedAt and writes
        // enabled 0.
        final String _query = "UPDATE block_rules SET enabled = ?, armedAt = CASE WHEN ? AND enabled = 0 THEN ? ELSE armedAt END WHERE packageName = ?";
        return _query;
      }
    };
  }

  // Suspends until the rule is stored, then resumes with the row id. That id is the one SQLite
  // chose when the rule's id was 0, or the given nonzero id. The true argument makes execute run
  // the Callable on Room's transaction dispatcher.
  @Override
  public Object insert(final BlockRule rule, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Begin, mark successful, end: endTransaction commits only if setTransactionSuccessful
        // ran. An exception from the insert skips that step, so the finally block rolls back. The
        // other five writers use the same order.
        __db.beginTransaction();
        try {
          // insertAndReturnId acquires the shared INSERT, binds the rule, executes it and returns
          // the new rowid boxed as a Long.
          final Long _result = __insertionAdapterOfBlockRule.insertAndReturnId(rule);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Removes the row whose id equals the rule's id and resumes with Unit. A rule that was never
  // stored, or was already deleted, leaves the table unchanged.
  @Override
  public Object delete(final BlockRule rule, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows removed. It is discarded here, so callers cannot
          // tell a hit from a miss.
          __deletionAdapterOfBlockRule.handle(rule);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Overwrites the stored row that has the rule's id with every field of the rule. As with delete,
  // an id with no row passes silently.
  @Override
  public Object update(final BlockRule rule, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the 30-placeholder UPDATE inside the transaction. A constraint failure throws
          // before setTransactionSuccessful, so the old row stays intact.
          __updateAdapterOfBlockRule.handle(rule);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes by key without needing a loaded BlockRule; it gives the same result as delete but
  // takes the raw id.
  @Override
  public Object deleteById(final long id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired and bound before the try, so the release in the outer finally
        // hands it back even when the transaction body throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        _stmt.bindLong(1, id);
        try {
          // The transaction sits inside the acquire/release pair, so the statement is returned
          // only after the commit or rollback has finished.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes every rule whose packageName equals the argument. Rules stored with a NULL packageName
  // are never touched by this call.
  @Override
  public Object deleteByPackageName(final String packageName,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPackageName.acquire();
        int _argIndex = 1;
        // The single placeholder takes the package string as given. The match is by equality on
        // the stored text, with no prefix or pattern matching.
        _stmt.bindString(_argIndex, packageName);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByPackageName.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets enabled for every rule of one package in a single statement. For each of those rules that
  // was disabled and is now being enabled, it records now in armedAt. now comes from the caller,
  // so it uses whatever clock and unit the caller uses.
  @Override
  public Object setEnabledForPackage(final String packageName, final boolean enabled,
      final long now, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetEnabledForPackage.acquire();
        int _argIndex = 1;
        // Placeholder 1 is the new enabled value: 1 for true, 0 for false.
        final int _tmp = enabled ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // Placeholder 2 is the same flag again, as the first operand of the CASE. Bound as 0, it
        // makes the CASE keep armedAt whatever the row's old state was.
        final int _tmp_1 = enabled ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_1);
        _argIndex = 3;
        // Placeholder 3 is the timestamp, which reaches armedAt only when the CASE condition
        // holds.
        _stmt.bindLong(_argIndex, now);
        _argIndex = 4;
        // Placeholder 4 picks the package; rules with a NULL packageName are never updated.
        _stmt.bindString(_argIndex, packageName);
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns how many rows changed, but the count is not passed back.
            // A package with no rules completes normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfSetEnabledForPackage.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns a cold Flow of every rule in whatever order SQLite yields them, since the query has no
  // ORDER BY. Each collector gets a fresh list each time Room reports that block_rules changed.
  @Override
  public Flow<List<BlockRule>> getAll() {
    final String _sql = "SELECT * FROM block_rules";
    // The statement is taken from Room's query cache once, when the Flow is built, and every
    // emission of that Flow reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the Callable does not run inside a transaction. The array names block_rules as
    // the only table whose invalidation triggers a re-query.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"block_rules"}, new Callable<List<BlockRule>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<BlockRule> call() throws Exception {
        // With maybeCopy false the cursor is read directly rather than copied into memory first.
        // The finally block below closes it on both success and error.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up by name once per run, not once per row. A missing
          // column makes the lookup throw, so a table lacking any of these 29 columns fails on the
          // first emission.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfDelaySeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "delaySeconds");
          final int _cursorIndexOfDailyLimitMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyLimitMinutes");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfScheduleDays = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDays");
          final int _cursorIndexOfScheduleStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleStartMinute");
          final int _cursorIndexOfScheduleEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleEndMinute");
          final int _cursorIndexOfInAppFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "inAppFeatures");
          final int _cursorIndexOfGrayscale = CursorUtil.getColumnIndexOrThrow(_cursor, "grayscale");
          final int _cursorIndexOfShowCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "showCounter");
          final int _cursorIndexOfAutoKickAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickAfter");
          final int _cursorIndexOfShowTimeRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "showTimeRemaining");
          final int _cursorIndexOfAutoKickCooldownSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickCooldownSeconds");
          final int _cursorIndexOfWebDomains = CursorUtil.getColumnIndexOrThrow(_cursor, "webDomains");
          final int _cursorIndexOfWebBlockMode = CursorUtil.getColumnIndexOrThrow(_cursor, "webBlockMode");
          final int _cursorIndexOfAutoKickAfterMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickAfterMinutes");
          final int _cursorIndexOfRemindAfterMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "remindAfterMinutes");
          final int _cursorIndexOfTabVanish = CursorUtil.getColumnIndexOrThrow(_cursor, "tabVanish");
          final int _cursorIndexOfFollowingSteer = CursorUtil.getColumnIndexOrThrow(_cursor, "followingSteer");
          final int _cursorIndexOfKeepPassOnShortTrips = CursorUtil.getColumnIndexOrThrow(_cursor, "keepPassOnShortTrips");
          final int _cursorIndexOfAllApps = CursorUtil.getColumnIndexOrThrow(_cursor, "allApps");
          final int _cursorIndexOfExceptPackages = CursorUtil.getColumnIndexOrThrow(_cursor, "exceptPackages");
          final int _cursorIndexOfExceptGroupIds = CursorUtil.getColumnIndexOrThrow(_cursor, "exceptGroupIds");
          final int _cursorIndexOfFirstUnlockMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "firstUnlockMinutes");
          final int _cursorIndexOfArmedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "armedAt");
          // getCount sizes the list to the row count up front; an empty table yields an empty
          // list, not null.
          final List<BlockRule> _result = new ArrayList<BlockRule>(_cursor.getCount());
          // moveToNext starts before the first row, so each pass reads exactly one row and the
          // loop ends after the last row.
          while (_cursor.moveToNext()) {
            final BlockRule _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final Long _tmpGroupId;
            // isNull must come before getLong, because getLong on a NULL column does not report
            // that the value is absent. Without the check, a rule with no group would read back
            // with a numeric groupId.
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            }
            final String _tmpMode;
            // mode is read with getString and no null branch, matching the binds, which pass mode
            // to bindString without a null branch.
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
            final int _tmpDelaySeconds;
            _tmpDelaySeconds = _cursor.getInt(_cursorIndexOfDelaySeconds);
            final Integer _tmpDailyLimitMinutes;
            if (_cursor.isNull(_cursorIndexOfDailyLimitMinutes)) {
              _tmpDailyLimitMinutes = null;
            } else {
              _tmpDailyLimitMinutes = _cursor.getInt(_cursorIndexOfDailyLimitMinutes);
            }
            // The stored integer becomes true for any nonzero value. Example: 1 reads as true, 0
            // as false, and a stray 2 also reads as true.
            final boolean _tmpEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEnabled);
            _tmpEnabled = _tmp != 0;
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpScheduleDays;
            if (_cursor.isNull(_cursorIndexOfScheduleDays)) {
              _tmpScheduleDays = null;
            } else {
              _tmpScheduleDays = _cursor.getString(_cursorIndexOfScheduleDays);
            }
            final Integer _tmpScheduleStartMinute;
            if (_cursor.isNull(_cursorIndexOfScheduleStartMinute)) {
              _tmpScheduleStartMinute = null;
            } else {
              _tmpScheduleStartMinute = _cursor.getInt(_cursorIndexOfScheduleStartMinute);
            }
            final Integer _tmpScheduleEndMinute;
            if (_cursor.isNull(_cursorIndexOfScheduleEndMinute)) {
              _tmpScheduleEndMinute = null;
            } else {
              _tmpScheduleEndMinute = _cursor.getInt(_cursorIndexOfScheduleEndMinute);
            }
            final String _tmpInAppFeatures;
            if (_cursor.isNull(_cursorIndexOfInAppFeatures)) {
              _tmpInAppFeatures = null;
            } else {
              _tmpInAppFeatures = _cursor.getString(_cursorIndexOfInAppFeatures);
            }
            final boolean _tmpGrayscale;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfGrayscale);
            _tmpGrayscale = _tmp_1 != 0;
            final boolean _tmpShowCounter;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfShowCounter);
            _tmpShowCounter = _tmp_2 != 0;
            final Integer _tmpAutoKickAfter;
            if (_cursor.isNull(_cursorIndexOfAutoKickAfter)) {
              _tmpAutoKickAfter = null;
            } else {
              _tmpAutoKickAfter = _cursor.getInt(_cursorIndexOfAutoKickAfter);
            }
            final boolean _tmpShowTimeRemaining;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfShowTimeRemaining);
            _tmpShowTimeRemaining = _tmp_3 != 0;
            final int _tmpAutoKickCooldownSeconds;
            // autoKickCooldownSeconds is read with getInt and no null branch, mirroring how it is
            // bound.
            _tmpAutoKickCooldownSeconds = _cursor.getInt(_cursorIndexOfAutoKickCooldownSeconds);
            final String _tmpWebDomains;
            if (_cursor.isNull(_cursorIndexOfWebDomains)) {
              _tmpWebDomains = null;
            } else {
              _tmpWebDomains = _cursor.getString(_cursorIndexOfWebDomains);
            }
            final String _tmpWebBlockMode;
            if (_cursor.isNull(_cursorIndexOfWebBlockMode)) {
              _tmpWebBlockMode = null;
            } else {
              _tmpWebBlockMode = _cursor.getString(_cursorIndexOfWebBlockMode);
            }
            final Integer _tmpAutoKickAfterMinutes;
            if (_cursor.isNull(_cursorIndexOfAutoKickAfterMinutes)) {
              _tmpAutoKickAfterMinutes = null;
            } else {
              _tmpAutoKickAfterMinutes = _cursor.getInt(_cursorIndexOfAutoKickAfterMinutes);
            }
            final Integer _tmpRemindAfterMinutes;
            if (_cursor.isNull(_cursorIndexOfRemindAfterMinutes)) {
              _tmpRemindAfterMinutes = null;
            } else {
              _tmpRemindAfterMinutes = _cursor.getInt(_cursorIndexOfRemindAfterMinutes);
            }
            final boolean _tmpTabVanish;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTabVanish);
            _tmpTabVanish = _tmp_4 != 0;
            final boolean _tmpFollowingSteer;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfFollowingSteer);
            _tmpFollowingSteer = _tmp_5 != 0;
            final boolean _tmpKeepPassOnShortTrips;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfKeepPassOnShortTrips);
            _tmpKeepPassOnShortTrips = _tmp_6 != 0;
            final boolean _tmpAllApps;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfAllApps);
            _tmpAllApps = _tmp_7 != 0;
            final String _tmpExceptPackages;
            if (_cursor.isNull(_cursorIndexOfExceptPackages)) {
              _tmpExceptPackages = null;
            } else {
              _tmpExceptPackages = _cursor.getString(_cursorIndexOfExceptPackages);
            }
            final String _tmpExceptGroupIds;
            if (_cursor.isNull(_cursorIndexOfExceptGroupIds)) {
              _tmpExceptGroupIds = null;
            } else {
              _tmpExceptGroupIds = _cursor.getString(_cursorIndexOfExceptGroupIds);
            }
            final Integer _tmpFirstUnlockMinutes;
            if (_cursor.isNull(_cursorIndexOfFirstUnlockMinutes)) {
              _tmpFirstUnlockMinutes = null;
            } else {
              _tmpFirstUnlockMinutes = _cursor.getInt(_cursorIndexOfFirstUnlockMinutes);
            }
            final long _tmpArmedAt;
            // armedAt is read as a primitive long. Besides insert and update, setEnabledForPackage
            // is the only writer of this column here.
            _tmpArmedAt = _cursor.getLong(_cursorIndexOfArmedAt);
            // Arguments follow the column order of the INSERT. Several neighbours share a type, so
            // swapping two Integer or boolean arguments would still compile but would put values
            // in the wrong fields.
            _item = new BlockRule(_tmpId,_tmpPackageName,_tmpGroupId,_tmpMode,_tmpDelaySeconds,_tmpDailyLimitMinutes,_tmpEnabled,_tmpCreatedAt,_tmpScheduleDays,_tmpScheduleStartMinute,_tmpScheduleEndMinute,_tmpInAppFeatures,_tmpGrayscale,_tmpShowCounter,_tmpAutoKickAfter,_tmpShowTimeRemaining,_tmpAutoKickCooldownSeconds,_tmpWebDomains,_tmpWebBlockMode,_tmpAutoKickAfterMinutes,_tmpRemindAfterMinutes,_tmpTabVanish,_tmpFollowingSteer,_tmpKeepPassOnShortTrips,_tmpAllApps,_tmpExceptPackages,_tmpExceptGroupIds,_tmpFirstUnlockMinutes,_tmpArmedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if a column read throws. The statement itself
          // is kept for the next emission.
          _cursor.close();
        }
      }
    });
  }

  // Watches the rules of one package. pkg is bound once when the Flow is built, so every emission
  // uses that same value, and rows with a NULL packageName never appear.
  @Override
  public Flow<List<BlockRule>> getByPackage(final String pkg) {
    final String _sql = "SELECT * FROM block_rules WHERE packageName = ?";
    // Capacity 1 asks the cache for a statement with room for the single argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The binding happens before createFlow, so it lives in the statement that every re-run
    // shares.
    _statement.bindString(_argIndex, pkg);
    // Invalidation works per table, so any write to block_rules, even one for another package,
    // triggers a re-query and a new list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"block_rules"}, new Callable<List<BlockRule>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<BlockRule> call() throws Exception {
        // Each re-run executes the already bound statement against the table's current contents.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfDelaySeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "delaySeconds");
          final int _cursorIndexOfDailyLimitMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyLimitMinutes");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfScheduleDays = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDays");
          final int _cursorIndexOfScheduleStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleStartMinute");
          final int _cursorIndexOfScheduleEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleEndMinute");
          final int _cursorIndexOfInAppFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "inAppFeatures");
          final int _cursorIndexOfGrayscale = CursorUtil.getColumnIndexOrThrow(_cursor, "grayscale");
          final int _cursorIndexOfShowCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "showCounter");
          final int _cursorIndexOfAutoKickAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickAfter");
          final int _cursorIndexOfShowTimeRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "showTimeRemaining");
          final int _cursorIndexOfAutoKickCooldownSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickCooldownSeconds");
          final int _cursorIndexOfWebDomains = CursorUtil.getColumnIndexOrThrow(_cursor, "webDomains");
          final int _cursorIndexOfWebBlockMode = CursorUtil.getColumnIndexOrThrow(_cursor, "webBlockMode");
          final int _cursorIndexOfAutoKickAfterMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickAfterMinutes");
          final int _cursorIndexOfRemindAfterMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "remindAfterMinutes");
          final int _cursorIndexOfTabVanish = CursorUtil.getColumnIndexOrThrow(_cursor, "tabVanish");
          final int _cursorIndexOfFollowingSteer = CursorUtil.getColumnIndexOrThrow(_cursor, "followingSteer");
          final int _cursorIndexOfKeepPassOnShortTrips = CursorUtil.getColumnIndexOrThrow(_cursor, "keepPassOnShortTrips");
          final int _cursorIndexOfAllApps = CursorUtil.getColumnIndexOrThrow(_cursor, "allApps");
          final int _cursorIndexOfExceptPackages = CursorUtil.getColumnIndexOrThrow(_cursor, "exceptPackages");
          final int _cursorIndexOfExceptGroupIds = CursorUtil.getColumnIndexOrThrow(_cursor, "exceptGroupIds");
          final int _cursorIndexOfFirstUnlockMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "firstUnlockMinutes");
          final int _cursorIndexOfArmedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "armedAt");
          // A package with no rules yields an empty list, sized from the cursor's zero count.
          final List<BlockRule> _result = new ArrayList<BlockRule>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BlockRule _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final Long _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            }
            final String _tmpMode;
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
            final int _tmpDelaySeconds;
            _tmpDelaySeconds = _cursor.getInt(_cursorIndexOfDelaySeconds);
            final Integer _tmpDailyLimitMinutes;
            if (_cursor.isNull(_cursorIndexOfDailyLimitMinutes)) {
              _tmpDailyLimitMinutes = null;
            } else {
              _tmpDailyLimitMinutes = _cursor.getInt(_cursorIndexOfDailyLimitMinutes);
            }
            final boolean _tmpEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEnabled);
            _tmpEnabled = _tmp != 0;
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpScheduleDays;
            if (_cursor.isNull(_cursorIndexOfScheduleDays)) {
              _tmpScheduleDays = null;
            } else {
              _tmpScheduleDays = _cursor.getString(_cursorIndexOfScheduleDays);
            }
            final Integer _tmpScheduleStartMinute;
            if (_cursor.isNull(_cursorIndexOfScheduleStartMinute)) {
              _tmpScheduleStartMinute = null;
            } else {
              _tmpScheduleStartMinute = _cursor.getInt(_cursorIndexOfScheduleStartMinute);
            }
            final Integer _tmpScheduleEndMinute;
            if (_cursor.isNull(_cursorIndexOfScheduleEndMinute)) {
              _tmpScheduleEndMinute = null;
            } else {
              _tmpScheduleEndMinute = _cursor.getInt(_cursorIndexOfScheduleEndMinute);
            }
            final String _tmpInAppFeatures;
            if (_cursor.isNull(_cursorIndexOfInAppFeatures)) {
              _tmpInAppFeatures = null;
            } else {
              _tmpInAppFeatures = _cursor.getString(_cursorIndexOfInAppFeatures);
            }
            final boolean _tmpGrayscale;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfGrayscale);
            _tmpGrayscale = _tmp_1 != 0;
            final boolean _tmpShowCounter;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfShowCounter);
            _tmpShowCounter = _tmp_2 != 0;
            final Integer _tmpAutoKickAfter;
            if (_cursor.isNull(_cursorIndexOfAutoKickAfter)) {
              _tmpAutoKickAfter = null;
            } else {
              _tmpAutoKickAfter = _cursor.getInt(_cursorIndexOfAutoKickAfter);
            }
            final boolean _tmpShowTimeRemaining;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfShowTimeRemaining);
            _tmpShowTimeRemaining = _tmp_3 != 0;
            final int _tmpAutoKickCooldownSeconds;
            _tmpAutoKickCooldownSeconds = _cursor.getInt(_cursorIndexOfAutoKickCooldownSeconds);
            final String _tmpWebDomains;
            if (_cursor.isNull(_cursorIndexOfWebDomains)) {
              _tmpWebDomains = null;
            } else {
              _tmpWebDomains = _cursor.getString(_cursorIndexOfWebDomains);
            }
            final String _tmpWebBlockMode;
            if (_cursor.isNull(_cursorIndexOfWebBlockMode)) {
              _tmpWebBlockMode = null;
            } else {
              _tmpWebBlockMode = _cursor.getString(_cursorIndexOfWebBlockMode);
            }
            final Integer _tmpAutoKickAfterMinutes;
            if (_cursor.isNull(_cursorIndexOfAutoKickAfterMinutes)) {
              _tmpAutoKickAfterMinutes = null;
            } else {
              _tmpAutoKickAfterMinutes = _cursor.getInt(_cursorIndexOfAutoKickAfterMinutes);
            }
            final Integer _tmpRemindAfterMinutes;
            if (_cursor.isNull(_cursorIndexOfRemindAfterMinutes)) {
              _tmpRemindAfterMinutes = null;
            } else {
              _tmpRemindAfterMinutes = _cursor.getInt(_cursorIndexOfRemindAfterMinutes);
            }
            final boolean _tmpTabVanish;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTabVanish);
            _tmpTabVanish = _tmp_4 != 0;
            final boolean _tmpFollowingSteer;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfFollowingSteer);
            _tmpFollowingSteer = _tmp_5 != 0;
            final boolean _tmpKeepPassOnShortTrips;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfKeepPassOnShortTrips);
            _tmpKeepPassOnShortTrips = _tmp_6 != 0;
            final boolean _tmpAllApps;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfAllApps);
            _tmpAllApps = _tmp_7 != 0;
            final String _tmpExceptPackages;
            if (_cursor.isNull(_cursorIndexOfExceptPackages)) {
              _tmpExceptPackages = null;
            } else {
              _tmpExceptPackages = _cursor.getString(_cursorIndexOfExceptPackages);
            }
            final String _tmpExceptGroupIds;
            if (_cursor.isNull(_cursorIndexOfExceptGroupIds)) {
              _tmpExceptGroupIds = null;
            } else {
              _tmpExceptGroupIds = _cursor.getString(_cursorIndexOfExceptGroupIds);
            }
            final Integer _tmpFirstUnlockMinutes;
            if (_cursor.isNull(_cursorIndexOfFirstUnlockMinutes)) {
              _tmpFirstUnlockMinutes = null;
            } else {
              _tmpFirstUnlockMinutes = _cursor.getInt(_cursorIndexOfFirstUnlockMinutes);
            }
            final long _tmpArmedAt;
            _tmpArmedAt = _cursor.getLong(_cursorIndexOfArmedAt);
            // Builds the rule exactly as getAll does. The mapping blocks of all six readers are
            // identical and must be changed together.
            _item = new BlockRule(_tmpId,_tmpPackageName,_tmpGroupId,_tmpMode,_tmpDelaySeconds,_tmpDailyLimitMinutes,_tmpEnabled,_tmpCreatedAt,_tmpScheduleDays,_tmpScheduleStartMinute,_tmpScheduleEndMinute,_tmpInAppFeatures,_tmpGrayscale,_tmpShowCounter,_tmpAutoKickAfter,_tmpShowTimeRemaining,_tmpAutoKickCooldownSeconds,_tmpWebDomains,_tmpWebBlockMode,_tmpAutoKickAfterMinutes,_tmpRemindAfterMinutes,_tmpTabVanish,_tmpFollowingSteer,_tmpKeepPassOnShortTrips,_tmpAllApps,_tmpExceptPackages,_tmpExceptGroupIds,_tmpFirstUnlockMinutes,_tmpArmedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes this run's cursor; the bound statement stays alive for later emissions until
          // the Callable is finalized.
          _cursor.close();
        }
      }
    });
  }

  // Looks up one rule by key a single time, without watching later changes. It resumes with the
  // rule, or with null when no row has that id.
  @Override
  public Object getById(final long id, final Continuation<? super BlockRule> $completion) {
    final String _sql = "SELECT * FROM block_rules WHERE id = ?";
    // This statement is acquired per call and released in the finally block below, unlike the Flow
    // readers, which release theirs on finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // A fresh signal for each call is handed to execute, which ties it to the cancellation of the
    // calling coroutine.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // false runs the query outside a transaction, on Room's query dispatcher.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<BlockRule>() {
      @Override
      public BlockRule call() throws Exception {
        // Only the first row of this cursor is ever read, whatever the number of rows that match
        // the id.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfDelaySeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "delaySeconds");
          final int _cursorIndexOfDailyLimitMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyLimitMinutes");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfScheduleDays = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDays");
          final int _cursorIndexOfScheduleStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleStartMinute");
          final int _cursorIndexOfScheduleEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleEndMinute");
          final int _cursorIndexOfInAppFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "inAppFeatures");
          final int _cursorIndexOfGrayscale = CursorUtil.getColumnIndexOrThrow(_cursor, "grayscale");
          final int _cursorIndexOfShowCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "showCounter");
          final int _cursorIndexOfAutoKickAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickAfter");
          final int _cursorIndexOfShowTimeRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "showTimeRemaining");
          final int _cursorIndexOfAutoKickCooldownSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickCooldownSeconds");
          final int _cursorIndexOfWebDomains = CursorUtil.getColumnIndexOrThrow(_cursor, "webDomains");
          final int _cursorIndexOfWebBlockMode = CursorUtil.getColumnIndexOrThrow(_cursor, "webBlockMode");
          final int _cursorIndexOfAutoKickAfterMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickAfterMinutes");
          final int _cursorIndexOfRemindAfterMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "remindAfterMinutes");
          final int _cursorIndexOfTabVanish = CursorUtil.getColumnIndexOrThrow(_cursor, "tabVanish");
          final int _cursorIndexOfFollowingSteer = CursorUtil.getColumnIndexOrThrow(_cursor, "followingSteer");
          final int _cursorIndexOfKeepPassOnShortTrips = CursorUtil.getColumnIndexOrThrow(_cursor, "keepPassOnShortTrips");
          final int _cursorIndexOfAllApps = CursorUtil.getColumnIndexOrThrow(_cursor, "allApps");
          final int _cursorIndexOfExceptPackages = CursorUtil.getColumnIndexOrThrow(_cursor, "exceptPackages");
          final int _cursorIndexOfExceptGroupIds = CursorUtil.getColumnIndexOrThrow(_cursor, "exceptGroupIds");
          final int _cursorIndexOfFirstUnlockMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "firstUnlockMinutes");
          final int _cursorIndexOfArmedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "armedAt");
          final BlockRule _result;
          // moveToFirst returns false on an empty result, which selects the null branch below.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final Long _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            }
            final String _tmpMode;
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
            final int _tmpDelaySeconds;
            _tmpDelaySeconds = _cursor.getInt(_cursorIndexOfDelaySeconds);
            final Integer _tmpDailyLimitMinutes;
            if (_cursor.isNull(_cursorIndexOfDailyLimitMinutes)) {
              _tmpDailyLimitMinutes = null;
            } else {
              _tmpDailyLimitMinutes = _cursor.getInt(_cursorIndexOfDailyLimitMinutes);
            }
            final boolean _tmpEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEnabled);
            _tmpEnabled = _tmp != 0;
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpScheduleDays;
            if (_cursor.isNull(_cursorIndexOfScheduleDays)) {
              _tmpScheduleDays = null;
            } else {
              _tmpScheduleDays = _cursor.getString(_cursorIndexOfScheduleDays);
            }
            final Integer _tmpScheduleStartMinute;
            if (_cursor.isNull(_cursorIndexOfScheduleStartMinute)) {
              _tmpScheduleStartMinute = null;
            } else {
              _tmpScheduleStartMinute = _cursor.getInt(_cursorIndexOfScheduleStartMinute);
            }
            final Integer _tmpScheduleEndMinute;
            if (_cursor.isNull(_cursorIndexOfScheduleEndMinute)) {
              _tmpScheduleEndMinute = null;
            } else {
              _tmpScheduleEndMinute = _cursor.getInt(_cursorIndexOfScheduleEndMinute);
            }
            final String _tmpInAppFeatures;
            if (_cursor.isNull(_cursorIndexOfInAppFeatures)) {
              _tmpInAppFeatures = null;
            } else {
              _tmpInAppFeatures = _cursor.getString(_cursorIndexOfInAppFeatures);
            }
            final boolean _tmpGrayscale;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfGrayscale);
            _tmpGrayscale = _tmp_1 != 0;
            final boolean _tmpShowCounter;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfShowCounter);
            _tmpShowCounter = _tmp_2 != 0;
            final Integer _tmpAutoKickAfter;
            if (_cursor.isNull(_cursorIndexOfAutoKickAfter)) {
              _tmpAutoKickAfter = null;
            } else {
              _tmpAutoKickAfter = _cursor.getInt(_cursorIndexOfAutoKickAfter);
            }
            final boolean _tmpShowTimeRemaining;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfShowTimeRemaining);
            _tmpShowTimeRemaining = _tmp_3 != 0;
            final int _tmpAutoKickCooldownSeconds;
            _tmpAutoKickCooldownSeconds = _cursor.getInt(_cursorIndexOfAutoKickCooldownSeconds);
            final String _tmpWebDomains;
            if (_cursor.isNull(_cursorIndexOfWebDomains)) {
              _tmpWebDomains = null;
            } else {
              _tmpWebDomains = _cursor.getString(_cursorIndexOfWebDomains);
            }
            final String _tmpWebBlockMode;
            if (_cursor.isNull(_cursorIndexOfWebBlockMode)) {
              _tmpWebBlockMode = null;
            } else {
              _tmpWebBlockMode = _cursor.getString(_cursorIndexOfWebBlockMode);
            }
            final Integer _tmpAutoKickAfterMinutes;
            if (_cursor.isNull(_cursorIndexOfAutoKickAfterMinutes)) {
              _tmpAutoKickAfterMinutes = null;
            } else {
              _tmpAutoKickAfterMinutes = _cursor.getInt(_cursorIndexOfAutoKickAfterMinutes);
            }
            final Integer _tmpRemindAfterMinutes;
            if (_cursor.isNull(_cursorIndexOfRemindAfterMinutes)) {
              _tmpRemindAfterMinutes = null;
            } else {
              _tmpRemindAfterMinutes = _cursor.getInt(_cursorIndexOfRemindAfterMinutes);
            }
            final boolean _tmpTabVanish;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTabVanish);
            _tmpTabVanish = _tmp_4 != 0;
            final boolean _tmpFollowingSteer;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfFollowingSteer);
            _tmpFollowingSteer = _tmp_5 != 0;
            final boolean _tmpKeepPassOnShortTrips;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfKeepPassOnShortTrips);
            _tmpKeepPassOnShortTrips = _tmp_6 != 0;
            final boolean _tmpAllApps;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfAllApps);
            _tmpAllApps = _tmp_7 != 0;
            final String _tmpExceptPackages;
            if (_cursor.isNull(_cursorIndexOfExceptPackages)) {
              _tmpExceptPackages = null;
            } else {
              _tmpExceptPackages = _cursor.getString(_cursorIndexOfExceptPackages);
            }
            final String _tmpExceptGroupIds;
            if (_cursor.isNull(_cursorIndexOfExceptGroupIds)) {
              _tmpExceptGroupIds = null;
            } else {
              _tmpExceptGroupIds = _cursor.getString(_cursorIndexOfExceptGroupIds);
            }
            final Integer _tmpFirstUnlockMinutes;
            if (_cursor.isNull(_cursorIndexOfFirstUnlockMinutes)) {
              _tmpFirstUnlockMinutes = null;
            } else {
              _tmpFirstUnlockMinutes = _cursor.getInt(_cursorIndexOfFirstUnlockMinutes);
            }
            final long _tmpArmedAt;
            _tmpArmedAt = _cursor.getLong(_cursorIndexOfArmedAt);
            _result = new BlockRule(_tmpId,_tmpPackageName,_tmpGroupId,_tmpMode,_tmpDelaySeconds,_tmpDailyLimitMinutes,_tmpEnabled,_tmpCreatedAt,_tmpScheduleDays,_tmpScheduleStartMinute,_tmpScheduleEndMinute,_tmpInAppFeatures,_tmpGrayscale,_tmpShowCounter,_tmpAutoKickAfter,_tmpShowTimeRemaining,_tmpAutoKickCooldownSeconds,_tmpWebDomains,_tmpWebBlockMode,_tmpAutoKickAfterMinutes,_tmpRemindAfterMinutes,_tmpTabVanish,_tmpFollowingSteer,_tmpKeepPassOnShortTrips,_tmpAllApps,_tmpExceptPackages,_tmpExceptGroupIds,_tmpFirstUnlockMinutes,_tmpArmedAt);
          } else {
            // When no row has this id, the coroutine resumes with null instead of throwing.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the statement goes back to Room's cache, and the statement
          // is not used again after this call.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Watches the rules whose allApps flag is set, sorted by id so the list order stays stable
  // across emissions.
  @Override
  public Flow<List<BlockRule>> getAllAppsRules() {
    // ORDER BY id gives ascending keys. Example: rules 9, 3 and 5, all with allApps 1, emit as 3,
    // 5, 9. Only a stored 1 matches, so a flag written by this DAO as true is included and false
    // is not.
    final String _sql = "SELECT * FROM block_rules WHERE allApps = 1 ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"block_rules"}, new Callable<List<BlockRule>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<BlockRule> call() throws Exception {
        // The same ordered statement runs on each change; the cursor already yields rows sorted by
        // id, so the loop only has to append.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfDelaySeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "delaySeconds");
          final int _cursorIndexOfDailyLimitMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyLimitMinutes");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfScheduleDays = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDays");
          final int _cursorIndexOfScheduleStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleStartMinute");
          final int _cursorIndexOfScheduleEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleEndMinute");
          final int _cursorIndexOfInAppFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "inAppFeatures");
          final int _cursorIndexOfGrayscale = CursorUtil.getColumnIndexOrThrow(_cursor, "grayscale");
          final int _cursorIndexOfShowCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "showCounter");
          final int _cursorIndexOfAutoKickAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickAfter");
          final int _cursorIndexOfShowTimeRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "showTimeRemaining");
          final int _cursorIndexOfAutoKickCooldownSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickCooldownSeconds");
          final int _cursorIndexOfWebDomains = CursorUtil.getColumnIndexOrThrow(_cursor, "webDomains");
          final int _cursorIndexOfWebBlockMode = CursorUtil.getColumnIndexOrThrow(_cursor, "webBlockMode");
          final int _cursorIndexOfAutoKickAfterMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickAfterMinutes");
          final int _cursorIndexOfRemindAfterMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "remindAfterMinutes");
          final int _cursorIndexOfTabVanish = CursorUtil.getColumnIndexOrThrow(_cursor, "tabVanish");
          final int _cursorIndexOfFollowingSteer = CursorUtil.getColumnIndexOrThrow(_cursor, "followingSteer");
          final int _cursorIndexOfKeepPassOnShortTrips = CursorUtil.getColumnIndexOrThrow(_cursor, "keepPassOnShortTrips");
          final int _cursorIndexOfAllApps = CursorUtil.getColumnIndexOrThrow(_cursor, "allApps");
          final int _cursorIndexOfExceptPackages = CursorUtil.getColumnIndexOrThrow(_cursor, "exceptPackages");
          final int _cursorIndexOfExceptGroupIds = CursorUtil.getColumnIndexOrThrow(_cursor, "exceptGroupIds");
          final int _cursorIndexOfFirstUnlockMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "firstUnlockMinutes");
          final int _cursorIndexOfArmedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "armedAt");
          final List<BlockRule> _result = new ArrayList<BlockRule>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BlockRule _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final Long _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            }
            final String _tmpMode;
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
            final int _tmpDelaySeconds;
            _tmpDelaySeconds = _cursor.getInt(_cursorIndexOfDelaySeconds);
            final Integer _tmpDailyLimitMinutes;
            if (_cursor.isNull(_cursorIndexOfDailyLimitMinutes)) {
              _tmpDailyLimitMinutes = null;
            } else {
              _tmpDailyLimitMinutes = _cursor.getInt(_cursorIndexOfDailyLimitMinutes);
            }
            final boolean _tmpEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEnabled);
            _tmpEnabled = _tmp != 0;
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpScheduleDays;
            if (_cursor.isNull(_cursorIndexOfScheduleDays)) {
              _tmpScheduleDays = null;
            } else {
              _tmpScheduleDays = _cursor.getString(_cursorIndexOfScheduleDays);
            }
            final Integer _tmpScheduleStartMinute;
            if (_cursor.isNull(_cursorIndexOfScheduleStartMinute)) {
              _tmpScheduleStartMinute = null;
            } else {
              _tmpScheduleStartMinute = _cursor.getInt(_cursorIndexOfScheduleStartMinute);
            }
            final Integer _tmpScheduleEndMinute;
            if (_cursor.isNull(_cursorIndexOfScheduleEndMinute)) {
              _tmpScheduleEndMinute = null;
            } else {
              _tmpScheduleEndMinute = _cursor.getInt(_cursorIndexOfScheduleEndMinute);
            }
            final String _tmpInAppFeatures;
            if (_cursor.isNull(_cursorIndexOfInAppFeatures)) {
              _tmpInAppFeatures = null;
            } else {
              _tmpInAppFeatures = _cursor.getString(_cursorIndexOfInAppFeatures);
            }
            final boolean _tmpGrayscale;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfGrayscale);
            _tmpGrayscale = _tmp_1 != 0;
            final boolean _tmpShowCounter;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfShowCounter);
            _tmpShowCounter = _tmp_2 != 0;
            final Integer _tmpAutoKickAfter;
            if (_cursor.isNull(_cursorIndexOfAutoKickAfter)) {
              _tmpAutoKickAfter = null;
            } else {
              _tmpAutoKickAfter = _cursor.getInt(_cursorIndexOfAutoKickAfter);
            }
            final boolean _tmpShowTimeRemaining;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfShowTimeRemaining);
            _tmpShowTimeRemaining = _tmp_3 != 0;
            final int _tmpAutoKickCooldownSeconds;
            _tmpAutoKickCooldownSeconds = _cursor.getInt(_cursorIndexOfAutoKickCooldownSeconds);
            final String _tmpWebDomains;
            if (_cursor.isNull(_cursorIndexOfWebDomains)) {
              _tmpWebDomains = null;
            } else {
              _tmpWebDomains = _cursor.getString(_cursorIndexOfWebDomains);
            }
            final String _tmpWebBlockMode;
            if (_cursor.isNull(_cursorIndexOfWebBlockMode)) {
              _tmpWebBlockMode = null;
            } else {
              _tmpWebBlockMode = _cursor.getString(_cursorIndexOfWebBlockMode);
            }
            final Integer _tmpAutoKickAfterMinutes;
            if (_cursor.isNull(_cursorIndexOfAutoKickAfterMinutes)) {
              _tmpAutoKickAfterMinutes = null;
            } else {
              _tmpAutoKickAfterMinutes = _cursor.getInt(_cursorIndexOfAutoKickAfterMinutes);
            }
            final Integer _tmpRemindAfterMinutes;
            if (_cursor.isNull(_cursorIndexOfRemindAfterMinutes)) {
              _tmpRemindAfterMinutes = null;
            } else {
              _tmpRemindAfterMinutes = _cursor.getInt(_cursorIndexOfRemindAfterMinutes);
            }
            final boolean _tmpTabVanish;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTabVanish);
            _tmpTabVanish = _tmp_4 != 0;
            final boolean _tmpFollowingSteer;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfFollowingSteer);
            _tmpFollowingSteer = _tmp_5 != 0;
            final boolean _tmpKeepPassOnShortTrips;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfKeepPassOnShortTrips);
            _tmpKeepPassOnShortTrips = _tmp_6 != 0;
            final boolean _tmpAllApps;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfAllApps);
            // Every row here passed allApps = 1, so this flag always reads true in this query's
            // results.
            _tmpAllApps = _tmp_7 != 0;
            final String _tmpExceptPackages;
            if (_cursor.isNull(_cursorIndexOfExceptPackages)) {
              _tmpExceptPackages = null;
            } else {
              _tmpExceptPackages = _cursor.getString(_cursorIndexOfExceptPackages);
            }
            final String _tmpExceptGroupIds;
            if (_cursor.isNull(_cursorIndexOfExceptGroupIds)) {
              _tmpExceptGroupIds = null;
            } else {
              _tmpExceptGroupIds = _cursor.getString(_cursorIndexOfExceptGroupIds);
            }
            final Integer _tmpFirstUnlockMinutes;
            if (_cursor.isNull(_cursorIndexOfFirstUnlockMinutes)) {
              _tmpFirstUnlockMinutes = null;
            } else {
              _tmpFirstUnlockMinutes = _cursor.getInt(_cursorIndexOfFirstUnlockMinutes);
            }
            final long _tmpArmedAt;
            _tmpArmedAt = _cursor.getLong(_cursorIndexOfArmedAt);
            _item = new BlockRule(_tmpId,_tmpPackageName,_tmpGroupId,_tmpMode,_tmpDelaySeconds,_tmpDailyLimitMinutes,_tmpEnabled,_tmpCreatedAt,_tmpScheduleDays,_tmpScheduleStartMinute,_tmpScheduleEndMinute,_tmpInAppFeatures,_tmpGrayscale,_tmpShowCounter,_tmpAutoKickAfter,_tmpShowTimeRemaining,_tmpAutoKickCooldownSeconds,_tmpWebDomains,_tmpWebBlockMode,_tmpAutoKickAfterMinutes,_tmpRemindAfterMinutes,_tmpTabVanish,_tmpFollowingSteer,_tmpKeepPassOnShortTrips,_tmpAllApps,_tmpExceptPackages,_tmpExceptGroupIds,_tmpFirstUnlockMinutes,_tmpArmedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Watches all rules of one group. groupId is fixed when the Flow is built, and rules with a NULL
  // groupId are never included.
  @Override
  public Flow<List<BlockRule>> getByGroupId(final long groupId) {
    final String _sql = "SELECT * FROM block_rules WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // bindLong fills the single placeholder with the group key; a group with no rules emits an
    // empty list.
    _statement.bindLong(_argIndex, groupId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"block_rules"}, new Callable<List<BlockRule>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<BlockRule> call() throws Exception {
        // Each re-run reads the current rows of that group, so rules added to it or moved out of
        // it show up in the next emission.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfDelaySeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "delaySeconds");
          final int _cursorIndexOfDailyLimitMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyLimitMinutes");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfScheduleDays = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDays");
          final int _cursorIndexOfScheduleStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleStartMinute");
          final int _cursorIndexOfScheduleEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleEndMinute");
          final int _cursorIndexOfInAppFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "inAppFeatures");
          final int _cursorIndexOfGrayscale = CursorUtil.getColumnIndexOrThrow(_cursor, "grayscale");
          final int _cursorIndexOfShowCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "showCounter");
          final int _cursorIndexOfAutoKickAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickAfter");
          final int _cursorIndexOfShowTimeRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "showTimeRemaining");
          final int _cursorIndexOfAutoKickCooldownSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickCooldownSeconds");
          final int _cursorIndexOfWebDomains = CursorUtil.getColumnIndexOrThrow(_cursor, "webDomains");
          final int _cursorIndexOfWebBlockMode = CursorUtil.getColumnIndexOrThrow(_cursor, "webBlockMode");
          final int _cursorIndexOfAutoKickAfterMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickAfterMinutes");
          final int _cursorIndexOfRemindAfterMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "remindAfterMinutes");
          final int _cursorIndexOfTabVanish = CursorUtil.getColumnIndexOrThrow(_cursor, "tabVanish");
          final int _cursorIndexOfFollowingSteer = CursorUtil.getColumnIndexOrThrow(_cursor, "followingSteer");
          final int _cursorIndexOfKeepPassOnShortTrips = CursorUtil.getColumnIndexOrThrow(_cursor, "keepPassOnShortTrips");
          final int _cursorIndexOfAllApps = CursorUtil.getColumnIndexOrThrow(_cursor, "allApps");
          final int _cursorIndexOfExceptPackages = CursorUtil.getColumnIndexOrThrow(_cursor, "exceptPackages");
          final int _cursorIndexOfExceptGroupIds = CursorUtil.getColumnIndexOrThrow(_cursor, "exceptGroupIds");
          final int _cursorIndexOfFirstUnlockMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "firstUnlockMinutes");
          final int _cursorIndexOfArmedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "armedAt");
          final List<BlockRule> _result = new ArrayList<BlockRule>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BlockRule _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final Long _tmpGroupId;
            // Every row here matched groupId = ?, so the isNull branch never yields null in this
            // query.
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            }
            final String _tmpMode;
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
            final int _tmpDelaySeconds;
            _tmpDelaySeconds = _cursor.getInt(_cursorIndexOfDelaySeconds);
            final Integer _tmpDailyLimitMinutes;
            if (_cursor.isNull(_cursorIndexOfDailyLimitMinutes)) {
              _tmpDailyLimitMinutes = null;
            } else {
              _tmpDailyLimitMinutes = _cursor.getInt(_cursorIndexOfDailyLimitMinutes);
            }
            final boolean _tmpEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEnabled);
            _tmpEnabled = _tmp != 0;
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpScheduleDays;
            if (_cursor.isNull(_cursorIndexOfScheduleDays)) {
              _tmpScheduleDays = null;
            } else {
              _tmpScheduleDays = _cursor.getString(_cursorIndexOfScheduleDays);
            }
            final Integer _tmpScheduleStartMinute;
            if (_cursor.isNull(_cursorIndexOfScheduleStartMinute)) {
              _tmpScheduleStartMinute = null;
            } else {
              _tmpScheduleStartMinute = _cursor.getInt(_cursorIndexOfScheduleStartMinute);
            }
            final Integer _tmpScheduleEndMinute;
            if (_cursor.isNull(_cursorIndexOfScheduleEndMinute)) {
              _tmpScheduleEndMinute = null;
            } else {
              _tmpScheduleEndMinute = _cursor.getInt(_cursorIndexOfScheduleEndMinute);
            }
            final String _tmpInAppFeatures;
            if (_cursor.isNull(_cursorIndexOfInAppFeatures)) {
              _tmpInAppFeatures = null;
            } else {
              _tmpInAppFeatures = _cursor.getString(_cursorIndexOfInAppFeatures);
            }
            final boolean _tmpGrayscale;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfGrayscale);
            _tmpGrayscale = _tmp_1 != 0;
            final boolean _tmpShowCounter;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfShowCounter);
            _tmpShowCounter = _tmp_2 != 0;
            final Integer _tmpAutoKickAfter;
            if (_cursor.isNull(_cursorIndexOfAutoKickAfter)) {
              _tmpAutoKickAfter = null;
            } else {
              _tmpAutoKickAfter = _cursor.getInt(_cursorIndexOfAutoKickAfter);
            }
            final boolean _tmpShowTimeRemaining;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfShowTimeRemaining);
            _tmpShowTimeRemaining = _tmp_3 != 0;
            final int _tmpAutoKickCooldownSeconds;
            _tmpAutoKickCooldownSeconds = _cursor.getInt(_cursorIndexOfAutoKickCooldownSeconds);
            final String _tmpWebDomains;
            if (_cursor.isNull(_cursorIndexOfWebDomains)) {
              _tmpWebDomains = null;
            } else {
              _tmpWebDomains = _cursor.getString(_cursorIndexOfWebDomains);
            }
            final String _tmpWebBlockMode;
            if (_cursor.isNull(_cursorIndexOfWebBlockMode)) {
              _tmpWebBlockMode = null;
            } else {
              _tmpWebBlockMode = _cursor.getString(_cursorIndexOfWebBlockMode);
            }
            final Integer _tmpAutoKickAfterMinutes;
            if (_cursor.isNull(_cursorIndexOfAutoKickAfterMinutes)) {
              _tmpAutoKickAfterMinutes = null;
            } else {
              _tmpAutoKickAfterMinutes = _cursor.getInt(_cursorIndexOfAutoKickAfterMinutes);
            }
            final Integer _tmpRemindAfterMinutes;
            if (_cursor.isNull(_cursorIndexOfRemindAfterMinutes)) {
              _tmpRemindAfterMinutes = null;
            } else {
              _tmpRemindAfterMinutes = _cursor.getInt(_cursorIndexOfRemindAfterMinutes);
            }
            final boolean _tmpTabVanish;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTabVanish);
            _tmpTabVanish = _tmp_4 != 0;
            final boolean _tmpFollowingSteer;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfFollowingSteer);
            _tmpFollowingSteer = _tmp_5 != 0;
            final boolean _tmpKeepPassOnShortTrips;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfKeepPassOnShortTrips);
            _tmpKeepPassOnShortTrips = _tmp_6 != 0;
            final boolean _tmpAllApps;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfAllApps);
            _tmpAllApps = _tmp_7 != 0;
            final String _tmpExceptPackages;
            if (_cursor.isNull(_cursorIndexOfExceptPackages)) {
              _tmpExceptPackages = null;
            } else {
              _tmpExceptPackages = _cursor.getString(_cursorIndexOfExceptPackages);
            }
            final String _tmpExceptGroupIds;
            if (_cursor.isNull(_cursorIndexOfExceptGroupIds)) {
              _tmpExceptGroupIds = null;
            } else {
              _tmpExceptGroupIds = _cursor.getString(_cursorIndexOfExceptGroupIds);
            }
            final Integer _tmpFirstUnlockMinutes;
            if (_cursor.isNull(_cursorIndexOfFirstUnlockMinutes)) {
              _tmpFirstUnlockMinutes = null;
            } else {
              _tmpFirstUnlockMinutes = _cursor.getInt(_cursorIndexOfFirstUnlockMinutes);
            }
            final long _tmpArmedAt;
            _tmpArmedAt = _cursor.getLong(_cursorIndexOfArmedAt);
            _item = new BlockRule(_tmpId,_tmpPackageName,_tmpGroupId,_tmpMode,_tmpDelaySeconds,_tmpDailyLimitMinutes,_tmpEnabled,_tmpCreatedAt,_tmpScheduleDays,_tmpScheduleStartMinute,_tmpScheduleEndMinute,_tmpInAppFeatures,_tmpGrayscale,_tmpShowCounter,_tmpAutoKickAfter,_tmpShowTimeRemaining,_tmpAutoKickCooldownSeconds,_tmpWebDomains,_tmpWebBlockMode,_tmpAutoKickAfterMinutes,_tmpRemindAfterMinutes,_tmpTabVanish,_tmpFollowingSteer,_tmpKeepPassOnShortTrips,_tmpAllApps,_tmpExceptPackages,_tmpExceptGroupIds,_tmpFirstUnlockMinutes,_tmpArmedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Watches the rules whose enabled flag is stored as 1, in no guaranteed order. insert, update,
  // delete and setEnabledForPackage can all change what it emits.
  @Override
  public Flow<List<BlockRule>> getEnabled() {
    // Only an exact 1 matches here, while the mapper below treats any nonzero value as true. The
    // binds in this DAO write only 0 or 1, so the two tests agree on those values.
    final String _sql = "SELECT * FROM block_rules WHERE enabled = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"block_rules"}, new Callable<List<BlockRule>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<BlockRule> call() throws Exception {
        // Each emission reruns this filter, so a rule switched off by setEnabledForPackage drops
        // out of the next list.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfDelaySeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "delaySeconds");
          final int _cursorIndexOfDailyLimitMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyLimitMinutes");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfScheduleDays = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDays");
          final int _cursorIndexOfScheduleStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleStartMinute");
          final int _cursorIndexOfScheduleEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleEndMinute");
          final int _cursorIndexOfInAppFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "inAppFeatures");
          final int _cursorIndexOfGrayscale = CursorUtil.getColumnIndexOrThrow(_cursor, "grayscale");
          final int _cursorIndexOfShowCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "showCounter");
          final int _cursorIndexOfAutoKickAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickAfter");
          final int _cursorIndexOfShowTimeRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "showTimeRemaining");
          final int _cursorIndexOfAutoKickCooldownSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickCooldownSeconds");
          final int _cursorIndexOfWebDomains = CursorUtil.getColumnIndexOrThrow(_cursor, "webDomains");
          final int _cursorIndexOfWebBlockMode = CursorUtil.getColumnIndexOrThrow(_cursor, "webBlockMode");
          final int _cursorIndexOfAutoKickAfterMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKickAfterMinutes");
          final int _cursorIndexOfRemindAfterMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "remindAfterMinutes");
          final int _cursorIndexOfTabVanish = CursorUtil.getColumnIndexOrThrow(_cursor, "tabVanish");
          final int _cursorIndexOfFollowingSteer = CursorUtil.getColumnIndexOrThrow(_cursor, "followingSteer");
          final int _cursorIndexOfKeepPassOnShortTrips = CursorUtil.getColumnIndexOrThrow(_cursor, "keepPassOnShortTrips");
          final int _cursorIndexOfAllApps = CursorUtil.getColumnIndexOrThrow(_cursor, "allApps");
          final int _cursorIndexOfExceptPackages = CursorUtil.getColumnIndexOrThrow(_cursor, "exceptPackages");
          final int _cursorIndexOfExceptGroupIds = CursorUtil.getColumnIndexOrThrow(_cursor, "exceptGroupIds");
          final int _cursorIndexOfFirstUnlockMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "firstUnlockMinutes");
          final int _cursorIndexOfArmedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "armedAt");
          final List<BlockRule> _result = new ArrayList<BlockRule>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BlockRule _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final Long _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            }
            final String _tmpMode;
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
            final int _tmpDelaySeconds;
            _tmpDelaySeconds = _cursor.getInt(_cursorIndexOfDelaySeconds);
            final Integer _tmpDailyLimitMinutes;
            if (_cursor.isNull(_cursorIndexOfDailyLimitMinutes)) {
              _tmpDailyLimitMinutes = null;
            } else {
              _tmpDailyLimitMinutes = _cursor.getInt(_cursorIndexOfDailyLimitMinutes);
            }
            final boolean _tmpEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEnabled);
            // Within this query every row reads as enabled true, since the WHERE clause admitted
            // only enabled = 1.
            _tmpEnabled = _tmp != 0;
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpScheduleDays;
            if (_cursor.isNull(_cursorIndexOfScheduleDays)) {
              _tmpScheduleDays = null;
            } else {
              _tmpScheduleDays = _cursor.getString(_cursorIndexOfScheduleDays);
            }
            final Integer _tmpScheduleStartMinute;
            if (_cursor.isNull(_cursorIndexOfScheduleStartMinute)) {
              _tmpScheduleStartMinute = null;
            } else {
              _tmpScheduleStartMinute = _cursor.getInt(_cursorIndexOfScheduleStartMinute);
            }
            final Integer _tmpScheduleEndMinute;
            if (_cursor.isNull(_cursorIndexOfScheduleEndMinute)) {
              _tmpScheduleEndMinute = null;
            } else {
              _tmpScheduleEndMinute = _cursor.getInt(_cursorIndexOfScheduleEndMinute);
            }
            final String _tmpInAppFeatures;
            if (_cursor.isNull(_cursorIndexOfInAppFeatures)) {
              _tmpInAppFeatures = null;
            } else {
              _tmpInAppFeatures = _cursor.getString(_cursorIndexOfInAppFeatures);
            }
            final boolean _tmpGrayscale;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfGrayscale);
            _tmpGrayscale = _tmp_1 != 0;
            final boolean _tmpShowCounter;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfShowCounter);
            _tmpShowCounter = _tmp_2 != 0;
            final Integer _tmpAutoKickAfter;
            if (_cursor.isNull(_cursorIndexOfAutoKickAfter)) {
              _tmpAutoKickAfter = null;
            } else {
              _tmpAutoKickAfter = _cursor.getInt(_cursorIndexOfAutoKickAfter);
            }
            final boolean _tmpShowTimeRemaining;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfShowTimeRemaining);
            _tmpShowTimeRemaining = _tmp_3 != 0;
            final int _tmpAutoKickCooldownSeconds;
            _tmpAutoKickCooldownSeconds = _cursor.getInt(_cursorIndexOfAutoKickCooldownSeconds);
            final String _tmpWebDomains;
            if (_cursor.isNull(_cursorIndexOfWebDomains)) {
              _tmpWebDomains = null;
            } else {
              _tmpWebDomains = _cursor.getString(_cursorIndexOfWebDomains);
            }
            final String _tmpWebBlockMode;
            if (_cursor.isNull(_cursorIndexOfWebBlockMode)) {
              _tmpWebBlockMode = null;
            } else {
              _tmpWebBlockMode = _cursor.getString(_cursorIndexOfWebBlockMode);
            }
            final Integer _tmpAutoKickAfterMinutes;
            if (_cursor.isNull(_cursorIndexOfAutoKickAfterMinutes)) {
              _tmpAutoKickAfterMinutes = null;
            } else {
              _tmpAutoKickAfterMinutes = _cursor.getInt(_cursorIndexOfAutoKickAfterMinutes);
            }
            final Integer _tmpRemindAfterMinutes;
            if (_cursor.isNull(_cursorIndexOfRemindAfterMinutes)) {
              _tmpRemindAfterMinutes = null;
            } else {
              _tmpRemindAfterMinutes = _cursor.getInt(_cursorIndexOfRemindAfterMinutes);
            }
            final boolean _tmpTabVanish;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTabVanish);
            _tmpTabVanish = _tmp_4 != 0;
            final boolean _tmpFollowingSteer;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfFollowingSteer);
            _tmpFollowingSteer = _tmp_5 != 0;
            final boolean _tmpKeepPassOnShortTrips;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfKeepPassOnShortTrips);
            _tmpKeepPassOnShortTrips = _tmp_6 != 0;
            final boolean _tmpAllApps;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfAllApps);
            _tmpAllApps = _tmp_7 != 0;
            final String _tmpExceptPackages;
            if (_cursor.isNull(_cursorIndexOfExceptPackages)) {
              _tmpExceptPackages = null;
            } else {
              _tmpExceptPackages = _cursor.getString(_cursorIndexOfExceptPackages);
            }
            final String _tmpExceptGroupIds;
            if (_cursor.isNull(_cursorIndexOfExceptGroupIds)) {
              _tmpExceptGroupIds = null;
            } else {
              _tmpExceptGroupIds = _cursor.getString(_cursorIndexOfExceptGroupIds);
            }
            final Integer _tmpFirstUnlockMinutes;
            if (_cursor.isNull(_cursorIndexOfFirstUnlockMinutes)) {
              _tmpFirstUnlockMinutes = null;
            } else {
              _tmpFirstUnlockMinutes = _cursor.getInt(_cursorIndexOfFirstUnlockMinutes);
            }
            final long _tmpArmedAt;
            _tmpArmedAt = _cursor.getLong(_cursorIndexOfArmedAt);
            _item = new BlockRule(_tmpId,_tmpPackageName,_tmpGroupId,_tmpMode,_tmpDelaySeconds,_tmpDailyLimitMinutes,_tmpEnabled,_tmpCreatedAt,_tmpScheduleDays,_tmpScheduleStartMinute,_tmpScheduleEndMinute,_tmpInAppFeatures,_tmpGrayscale,_tmpShowCounter,_tmpAutoKickAfter,_tmpShowTimeRemaining,_tmpAutoKickCooldownSeconds,_tmpWebDomains,_tmpWebBlockMode,_tmpAutoKickAfterMinutes,_tmpRemindAfterMinutes,_tmpTabVanish,_tmpFollowingSteer,_tmpKeepPassOnShortTrips,_tmpAllApps,_tmpExceptPackages,_tmpExceptGroupIds,_tmpFirstUnlockMinutes,_tmpArmedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // No type converters are involved: each column maps to a long, int, String or one of their boxed
  // forms, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
