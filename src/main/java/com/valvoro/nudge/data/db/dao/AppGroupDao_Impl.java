/*
 * Implements the abstract app-group DAO on Room over three tables: app_groups, app_group_members
 * and block_rules. The constructor builds reusable insert, update and delete adapters and shared
 * single-statement writes around one RoomDatabase, and the suspend methods later borrow them. Each
 * write goes through CoroutinesRoom.execute and an explicit begin, mark-successful, end
 * transaction, so a throw before the success mark rolls that write back. The two composite
 * operations instead wrap inherited logic in withTransaction so their steps commit or roll back
 * together. Reads either run once as suspend calls or are returned as Flows that Room re-runs
 * whenever a watched table changes.
 */
package com.valvoro.nudge.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.util.CursorUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;

import com.valvoro.nudge.data.db.entity.AppGroup;
import com.valvoro.nudge.data.db.entity.AppGroupMember;
import com.valvoro.nudge.data.db.entity.BlockRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.CoroutinesRoom;

import kotlinx.coroutines.flow.Flow;

/**
 * Concrete subclass of AppGroupDao in which each overridden query method binds its own SQL
 * parameters and maps cursor columns by hand. All of these methods share the one database handle
 * and the prepared adapters created in the constructor, so an instance belongs to the database it
 * was built with and cannot serve another.
 */
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class AppGroupDao_Impl extends AppGroupDao {
  // Database behind every operation here. It supplies the transaction calls, the executors
  // CoroutinesRoom dispatches to and the table invalidation tracking that makes the Flow queries
  // re-run after writes.
  private final RoomDatabase __db;

  // Insert adapter for whole AppGroup rows, used only by insert(). Its insertAndReturnId call
  // hands back the row id of the new row.
  private final EntityInsertionAdapter<AppGroup> __insertionAdapterOfAppGroup;

  // Insert adapter for member rows, used only by addMember. Its query uses OR REPLACE, so it
  // follows different conflict rules from the other two insert adapters.
  private final EntityInsertionAdapter<AppGroupMember> __insertionAdapterOfAppGroupMember;

  // Insert adapter for full 29-column BlockRule rows, used only by insertGroupRule.
  private final EntityInsertionAdapter<BlockRule> __insertionAdapterOfBlockRule;

  // Delete adapter that looks only at the entity's id. Name, icon, color and categories of the
  // passed group play no part in which row goes.
  private final EntityDeletionOrUpdateAdapter<AppGroup> __deletionAdapterOfAppGroup;

  // Update adapter that rewrites every column of the app_groups row whose id matches the entity's
  // id.
  private final EntityDeletionOrUpdateAdapter<AppGroup> __updateAdapterOfAppGroup;

  // Update adapter that rewrites every BlockRule column of the row whose id matches the rule's id.
  private final EntityDeletionOrUpdateAdapter<BlockRule> __updateAdapterOfBlockRule;

  // Shared statements like this one hold a single compiled statement that callers acquire, bind,
  // execute and then release. The release has to happen even on failure, or the next caller has to
  // compile a fresh statement instead of reusing this one.
  private final SharedSQLiteStatement __preparedStmtOfRemoveMember;

  // Shared UPDATE used by renameGroup. It changes only the name column of one group.
  private final SharedSQLiteStatement __preparedStmtOfRenameGroup;

  // Shared UPDATE used by setCategories. It writes or clears the categories column of one group.
  private final SharedSQLiteStatement __preparedStmtOfSetCategories;

  // Shared DELETE used by deleteMembersOfGroup. It removes every member row of one group.
  private final SharedSQLiteStatement __preparedStmtOfDeleteMembersOfGroup;

  // Shared DELETE used by deleteGroupById. It removes the group row by key without needing an
  // entity.
  private final SharedSQLiteStatement __preparedStmtOfDeleteGroupById;

  // Shared DELETE used by deleteRulesOfGroup. It removes every block rule tied to one group id.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRulesOfGroup;

  // Shared UPDATE used by setExceptGroupIds. It rewrites the exceptGroupIds column of one rule.
  private final SharedSQLiteStatement __preparedStmtOfSetExceptGroupIds;

  // Creates every adapter and shared statement up front and ties each to the given database. Each
  // createQuery only supplies SQL text, which the library compiles when a statement is first
  // acquired, so building this object does not touch the database.
  public AppGroupDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppGroup = new EntityInsertionAdapter<AppGroup>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the table can assign the key itself. Any
        // other id is inserted as given: an id of 7 is stored as 7, and a clash with an existing
        // row 7 makes OR ABORT fail the insert with an exception.
        return "INSERT OR ABORT INTO `app_groups` (`id`,`name`,`iconName`,`color`,`categories`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AppGroup entity) {
        // Parameters 1 to 5 must follow the column order in the query text. The id goes first so
        // nullif receives it.
        statement.bindLong(1, entity.getId());
        // The name is bound with no null branch, so the entity must carry a name; the platform's
        // bindString rejects a null value.
        statement.bindString(2, entity.getName());
        // The icon name is optional. Null is stored as SQL NULL, and the read methods below turn
        // NULL back into null.
        if (entity.getIconName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getIconName());
        }
        // The color is stored as an integer column, and the queries below read it back with
        // getLong.
        statement.bindLong(4, entity.getColor());
        // Categories may be null here, and setCategories can later set or clear the same column on
        // its own.
        if (entity.getCategories() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCategories());
        }
      }
    };
    this.__insertionAdapterOfAppGroupMember = new EntityInsertionAdapter<AppGroupMember>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE means a row that conflicts on the table's primary or unique key is replaced,
        // not rejected. Adding the same member twice does not throw, and the second call's
        // excluded value wins.
        return "INSERT OR REPLACE INTO `app_group_members` (`groupId`,`packageName`,`excluded`) VALUES (?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AppGroupMember entity) {
        // The group id and package name are bound without null checks, so the member must supply
        // both.
        statement.bindLong(1, entity.getGroupId());
        statement.bindString(2, entity.getPackageName());
        // The boolean is stored as 1 or 0. The read methods treat any nonzero value as true, so a
        // stored 2 would also read as excluded.
        final int _tmp = entity.getExcluded() ? 1 : 0;
        statement.bindLong(3, _tmp);
      }
    };
    this.__insertionAdapterOfBlockRule = new EntityInsertionAdapter<BlockRule>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same nullif and OR ABORT rules as the group insert: an id of 0 lets the table assign the
        // key, and a nonzero id that already exists aborts with an exception. The 29 placeholders
        // follow the column list one to one.
        return "INSERT OR ABORT INTO `block_rules` (`id`,`packageName`,`groupId`,`mode`,`delaySeconds`,`dailyLimitMinutes`,`enabled`,`createdAt`,`scheduleDays`,`scheduleStartMinute`,`scheduleEndMinute`,`inAppFeatures`,`grayscale`,`showCounter`,`autoKickAfter`,`showTimeRemaining`,`autoKickCooldownSeconds`,`webDomains`,`webBlockMode`,`autoKickAfterMinutes`,`remindAfterMinutes`,`tabVanish`,`followingSteer`,`keepPassOnShortTrips`,`allApps`,`exceptPackages`,`exceptGroupIds`,`firstUnlockMinutes`,`armedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BlockRule entity) {
        // Binding order is the column order in the query: for example delaySeconds is parameter 5,
        // enabled is 7 and armedAt is 29. Reordering the columns means renumbering every bind
        // below.
        statement.bindLong(1, entity.getId());
        if (entity.getPackageName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPackageName());
        }
        // A rule may have no group. The bound NULL never equals any id, so deleteRulesOfGroup can
        // never remove such a rule.
        if (entity.getGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getGroupId());
        }
        // The mode is bound with no null branch, so every rule must have a mode string.
        statement.bindString(4, entity.getMode());
        // delaySeconds has no null branch, unlike the optional minute fields such as
        // dailyLimitMinutes just below.
        statement.bindLong(5, entity.getDelaySeconds());
        if (entity.getDailyLimitMinutes() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getDailyLimitMinutes());
        }
        // Booleans become 1 or 0 here and in the six later flag columns. getRulesWithExceptGroups
        // reads each one back as value != 0.
        final int _tmp = entity.getEnabled() ? 1 : 0;
        statement.bindLong(7, _tmp);
        statement.bindLong(8, entity.getCreatedAt());
        if (entity.getScheduleDays() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getScheduleDays());
        }
        // The schedule start and end minutes are independent nullable integers. Either one can be
        // stored as NULL without the other.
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
        // autoKickCooldownSeconds always gets a number, while the nearby autoKickAfter and
        // autoKickAfterMinutes are nullable.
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
        // armedAt, like createdAt, is a plain long and is always bound, never NULL.
        statement.bindLong(29, entity.getArmedAt());
      }
    };
    this.__deletionAdapterOfAppGroup = new EntityDeletionOrUpdateAdapter<AppGroup>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Deletes by key only. If no row has that id, nothing is removed and no error is raised.
        return "DELETE FROM `app_groups` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AppGroup entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfAppGroup = new EntityDeletionOrUpdateAdapter<AppGroup>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint violation during the update throw instead of being skipped
        // silently.
        return "UPDATE OR ABORT `app_groups` SET `id` = ?,`name` = ?,`iconName` = ?,`color` = ?,`categories` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AppGroup entity) {
        // Parameters 1 to 5 fill the SET list in the same order and with the same null handling as
        // the insert adapter.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        if (entity.getIconName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getIconName());
        }
        statement.bindLong(4, entity.getColor());
        if (entity.getCategories() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCategories());
        }
        // Parameter 6 is the WHERE key. Because it is the same id as parameter 1, the key never
        // changes: a group with id 4 rewrites only row 4, and an id missing from the table updates
        // nothing.
        statement.bindLong(6, entity.getId());
      }
    };
    this.__updateAdapterOfBlockRule = new EntityDeletionOrUpdateAdapter<BlockRule>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Thirty placeholders: the first 29 mirror the insert column list, and the thirtieth is
        // the WHERE id.
        return "UPDATE OR ABORT `block_rules` SET `id` = ?,`packageName` = ?,`groupId` = ?,`mode` = ?,`delaySeconds` = ?,`dailyLimitMinutes` = ?,`enabled` = ?,`createdAt` = ?,`scheduleDays` = ?,`scheduleStartMinute` = ?,`scheduleEndMinute` = ?,`inAppFeatures` = ?,`grayscale` = ?,`showCounter` = ?,`autoKickAfter` = ?,`showTimeRemaining` = ?,`autoKickCooldownSeconds` = ?,`webDomains` = ?,`webBlockMode` = ?,`autoKickAfterMinutes` = ?,`remindAfterMinutes` = ?,`tabVanish` = ?,`followingSteer` = ?,`keepPassOnShortTrips` = ?,`allApps` = ?,`exceptPackages` = ?,`exceptGroupIds` = ?,`firstUnlockMinutes` = ?,`armedAt` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BlockRule entity) {
        // The same 1 to 29 mapping as the insert adapter, so a column added to one adapter has to
        // be added to the other in the same position.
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
        // Parameter 30 selects the row. Since it equals parameter 1, the rule keeps its id, and an
        // unknown id changes no row.
        statement.bindLong(30, entity.getId());
      }
    };
    // A member row is identified by both group id and package name, so removing a package from one
    // group leaves its rows in other groups alone.
    this.__preparedStmtOfRemoveMember = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM app_group_members WHERE groupId = ? AND packageName = ?";
        return _query;
      }
    };
    // Renames by id and changes only the name column, unlike update(), which rewrites the whole
    // row.
    this.__preparedStmtOfRenameGroup = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE app_groups SET name = ? WHERE id = ?";
        return _query;
      }
    };
    // Changes only the categories column. It is bound to NULL when the caller passes null.
    this.__preparedStmtOfSetCategories = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE app_groups SET categories = ? WHERE id = ?";
        return _query;
      }
    };
    // Removes all member rows of the group in one statement.
    this.__preparedStmtOfDeleteMembersOfGroup = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM app_group_members WHERE groupId = ?";
        return _query;
      }
    };
    // Removes the group row by key. This statement itself names only app_groups.
    this.__preparedStmtOfDeleteGroupById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM app_groups WHERE id = ?";
        return _query;
      }
    };
    // Matches rules by groupId. Rules with a NULL groupId never match.
    this.__preparedStmtOfDeleteRulesOfGroup = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM block_rules WHERE groupId = ?";
        return _query;
      }
    };
    // Changes only the exceptGroupIds column of one rule, chosen by rule id.
    this.__preparedStmtOfSetExceptGroupIds = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE block_rules SET exceptGroupIds = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // Suspends until the row is written and then returns its row id. With an id of 0 the id comes
  // from the table, and with a nonzero id it is that id.
  @Override
  public Object insert(final AppGroup group, final Continuation<? super Long> $completion) {
    // The true flag tells CoroutinesRoom this is a write, so the callable runs on the database's
    // transaction executor rather than the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // The explicit transaction makes the insert atomic. If insertAndReturnId throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the write back before the
        // exception reaches the caller.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfAppGroup.insertAndReturnId(group);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Rewrites every column of the matching group row. A group whose id is not in the table leaves
  // the database unchanged without error.
  @Override
  public Object update(final AppGroup group, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, and that count is dropped here, so callers
          // cannot tell whether a row matched.
          __updateAdapterOfAppGroup.handle(group);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes by the group's id. Member rows and rules are removed only through their own delete
  // methods.
  @Override
  public Object delete(final AppGroup group, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfAppGroup.handle(group);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Stores one member row. Because of OR REPLACE, calling this again for an existing member
  // overwrites it instead of failing.
  @Override
  public Object addMember(final AppGroupMember member,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // insert rather than insertAndReturnId, since the method returns Unit and no row id is
          // needed.
          __insertionAdapterOfAppGroupMember.insert(member);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Removes one package from one group. A pair that does not exist deletes nothing and raises no
  // error.
  @Override
  public Object removeMember(final long groupId, final String packageName,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction opens. The outer try then
        // guarantees release on every path.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveMember.acquire();
        _stmt.bindLong(1, groupId);
        _stmt.bindString(2, packageName);
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of rows removed, and that count is not passed
            // on.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Giving the statement back lets the next caller reuse it instead of compiling a new
          // one.
          __preparedStmtOfRemoveMember.release(_stmt);
        }
      }
    }, $completion);
  }

  // Changes just the stored name. The parameter order is name first, then the id, matching the two
  // placeholders in the UPDATE.
  @Override
  public Object renameGroup(final long groupId, final String name,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRenameGroup.acquire();
        // Bound without a null check, so a null name is rejected by bindString.
        _stmt.bindString(1, name);
        _stmt.bindLong(2, groupId);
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
          __preparedStmtOfRenameGroup.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets or clears a group's categories without touching its other columns.
  @Override
  public Object setCategories(final long groupId, final String categories,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetCategories.acquire();
        // Passing null clears the column to SQL NULL, which the read methods return as null
        // categories.
        if (categories == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, categories);
        }
        _stmt.bindLong(2, groupId);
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
          __preparedStmtOfSetCategories.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes every member row with this group id. A group with no members simply deletes zero rows.
  @Override
  public Object deleteMembersOfGroup(final long groupId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMembersOfGroup.acquire();
        _stmt.bindLong(1, groupId);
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
          __preparedStmtOfDeleteMembersOfGroup.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes a group when only its id is known, with the same effect as delete() on an entity with
  // that id.
  @Override
  public Object deleteGroupById(final long groupId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroupById.acquire();
        _stmt.bindLong(1, groupId);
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
          __preparedStmtOfDeleteGroupById.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes all rules tied to one group id and leaves rules with other or NULL group ids in place.
  @Override
  public Object deleteRulesOfGroup(final long groupId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRulesOfGroup.acquire();
        _stmt.bindLong(1, groupId);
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
          __preparedStmtOfDeleteRulesOfGroup.release(_stmt);
        }
      }
    }, $completion);
  }

  // Runs the inherited implementation inside a single database transaction.
  @Override
  public Object deleteGroupAndRules(final long groupId,
      final Continuation<? super Unit> $completion) {
    // withTransaction runs the inherited suspend body with its own continuation. Room calls made
    // inside that body join this one transaction, so if a later step throws, earlier deletes in it
    // are rolled back too.
    return RoomDatabaseKt.withTransaction(__db,
        (__cont) -> AppGroupDao_Impl.super.deleteGroupAndRules(groupId, __cont), $completion);
  }

  // Runs the inherited implementation inside a single database transaction.
  @Override
  public Object saveGroupWithRule(final Long groupId, final String name, final String categories,
      final Set<String> addedApps, final Set<String> removedApps, final BlockRule rule,
      final Continuation<? super Long> $completion) {
    // The inherited logic gets all six arguments unchanged, and its Long result is passed back
    // through the same continuation once the transaction commits. If any step inside throws, the
    // whole save is rolled back.
    return RoomDatabaseKt.withTransaction(__db,
        (__cont) -> AppGroupDao_Impl.super.saveGroupWithRule(groupId, name, categories, addedApps,
            removedApps, rule, __cont), $completion);
  }

  // Emits the full list of groups and emits again each time app_groups changes. An empty table
  // emits an empty list, not null.
  @Override
  public Flow<List<AppGroup>> getAll() {
    final String _sql = "SELECT * FROM app_groups";
    // The query object is acquired once and reused for every re-run of the Flow. It is released
    // only in finalize below, not after each read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag marks a plain read. The table array is the invalidation set, so writes to
    // app_members alone would not re-run this query.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"app_groups"}, new Callable<List<AppGroup>>() {
      @Override
      @Nullable
      public List<AppGroup> call() throws Exception {
        // Each run opens a fresh cursor over the reused query. The finally block closes it even if
        // mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Columns are looked up by name because SELECT * does not fix their positions in code. A
          // renamed or missing column throws here instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIconName = CursorUtil.getColumnIndexOrThrow(_cursor, "iconName");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          // The row count is only the starting capacity of the list. The loop below still decides
          // what is added.
          final List<AppGroup> _result = new ArrayList<AppGroup>(_cursor.getCount());
          // moveToNext walks rows from the first one. A table with no rows skips the loop and
          // returns the empty list.
          while (_cursor.moveToNext()) {
            final AppGroup _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpIconName;
            // Nullable text columns are checked with isNull first so SQL NULL becomes null rather
            // than whatever getString would give.
            if (_cursor.isNull(_cursorIndexOfIconName)) {
              _tmpIconName = null;
            } else {
              _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
            }
            final long _tmpColor;
            _tmpColor = _cursor.getLong(_cursorIndexOfColor);
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            // The constructor arguments follow the AppGroup field order id, name, iconName, color,
            // categories, matching the order in the insert adapter.
            _item = new AppGroup(_tmpId,_tmpName,_tmpIconName,_tmpColor,_tmpCategories);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs when the callable is garbage collected, which returns the shared query object once
      // the Flow is no longer referenced.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Watches one group by id. Each re-run emits the current row, or null once the row is missing.
  @Override
  public Flow<AppGroup> getById(final long id) {
    final String _sql = "SELECT * FROM app_groups WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once when the Flow is built, so this Flow always follows the same id.
    _statement.bindLong(_argIndex, id);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"app_groups"}, new Callable<AppGroup>() {
      @Override
      @Nullable
      public AppGroup call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIconName = CursorUtil.getColumnIndexOrThrow(_cursor, "iconName");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final AppGroup _result;
          // Only the first row is read. If no row matches, for example after deleteGroupById on
          // this id, the Flow emits null.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpIconName;
            if (_cursor.isNull(_cursorIndexOfIconName)) {
              _tmpIconName = null;
            } else {
              _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
            }
            final long _tmpColor;
            _tmpColor = _cursor.getLong(_cursorIndexOfColor);
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            _result = new AppGroup(_tmpId,_tmpName,_tmpIconName,_tmpColor,_tmpCategories);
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

  // Suspends for a single snapshot of a group's member rows, including ones marked excluded. The
  // result is not refreshed later.
  @Override
  public Object getMemberRows(final long groupId,
      final Continuation<? super List<AppGroupMember>> $completion) {
    final String _sql = "SELECT * FROM app_group_members WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    // The cancellation signal lets Room cancel the running query if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // The false flag keeps this on the read executor, and the signal links the query to the
    // caller's cancellation.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AppGroupMember>>() {
      @Override
      @NonNull
      public List<AppGroupMember> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "excluded");
          final List<AppGroupMember> _result = new ArrayList<AppGroupMember>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AppGroupMember _item;
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            final boolean _tmpExcluded;
            final int _tmp;
            // The excluded flag is stored as an integer. Only 0 reads as false, and 1 or any other
            // nonzero value reads as true.
            _tmp = _cursor.getInt(_cursorIndexOfExcluded);
            _tmpExcluded = _tmp != 0;
            _item = new AppGroupMember(_tmpGroupId,_tmpPackageName,_tmpExcluded);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // This query runs only once, so it is released right after the read in the same finally
          // block as the cursor.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Live version of getMemberRows. It re-emits the member rows of one group, including excluded
  // ones, whenever app_group_members changes.
  @Override
  public Flow<List<AppGroupMember>> getMembersForGroup(final long groupId) {
    final String _sql = "SELECT * FROM app_group_members WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    // Only app_group_members is watched, which is the only table this query reads.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"app_group_members"}, new Callable<List<AppGroupMember>>() {
      @Override
      @Nullable
      public List<AppGroupMember> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "excluded");
          final List<AppGroupMember> _result = new ArrayList<AppGroupMember>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AppGroupMember _item;
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            final boolean _tmpExcluded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfExcluded);
            _tmpExcluded = _tmp != 0;
            _item = new AppGroupMember(_tmpGroupId,_tmpPackageName,_tmpExcluded);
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

  // Emits every member row of every group and re-emits on any change to app_group_members. Callers
  // group the rows by groupId themselves.
  @Override
  public Flow<List<AppGroupMember>> getAllMembers() {
    final String _sql = "SELECT * FROM app_group_members";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"app_group_members"}, new Callable<List<AppGroupMember>>() {
      @Override
      @Nullable
      public List<AppGroupMember> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "excluded");
          final List<AppGroupMember> _result = new ArrayList<AppGroupMember>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AppGroupMember _item;
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            final boolean _tmpExcluded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfExcluded);
            _tmpExcluded = _tmp != 0;
            _item = new AppGroupMember(_tmpGroupId,_tmpPackageName,_tmpExcluded);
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

  // Emits the groups that list this package as a member that is not excluded. If a package is a
  // member of group 1 with excluded 0 and of group 2 with excluded 1, only group 1 is emitted. The
  // surrounding newlines and spaces in the SQL text have no effect on the query.
  @Override
  public Flow<List<AppGroup>> getGroupsForPackage(final String packageName) {
    final String _sql = "\n"
            + "        SELECT ag.* FROM app_groups ag\n"
            + "        INNER JOIN app_group_members agm ON ag.id = agm.groupId\n"
            + "        WHERE agm.packageName = ? AND agm.excluded = 0\n"
            + "        ";
    // One placeholder, bound to the package name just below. A null package name would be rejected
    // by bindString.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, packageName);
    // Both joined tables are watched. Renaming a group and changing a membership both make the
    // Flow emit again.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"app_groups",
        "app_group_members"}, new Callable<List<AppGroup>>() {
      @Override
      @Nullable
      public List<AppGroup> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column names resolve to the ag.* columns of app_groups, so the same mapping as getAll
          // applies.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIconName = CursorUtil.getColumnIndexOrThrow(_cursor, "iconName");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final List<AppGroup> _result = new ArrayList<AppGroup>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AppGroup _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpIconName;
            if (_cursor.isNull(_cursorIndexOfIconName)) {
              _tmpIconName = null;
            } else {
              _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
            }
            final long _tmpColor;
            _tmpColor = _cursor.getLong(_cursorIndexOfColor);
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            _item = new AppGroup(_tmpId,_tmpName,_tmpIconName,_tmpColor,_tmpCategories);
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

  // Inserts a BlockRule and returns its row id. The nullif rule on the id means a rule built with
  // id 0 gets a key assigned by the table.
  @Override
  public Object insertGroupRule(final BlockRule rule,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // The returned id is the one to keep for later updateGroupRule or setExceptGroupIds
          // calls on this rule.
          final Long _result = __insertionAdapterOfBlockRule.insertAndReturnId(rule);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Rewrites all 29 columns of the rule whose id matches. An unknown id changes nothing and raises
  // no error.
  @Override
  public Object updateGroupRule(final BlockRule rule, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The affected-row count from handle is ignored here, as in update().
          __updateAdapterOfBlockRule.handle(rule);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Suspends for a one-time list of every rule whose exceptGroupIds column is not NULL. A rule
  // cleared with setExceptGroupIds(id, null) no longer appears in this list.
  @Override
  public Object getRulesWithExceptGroups(final Continuation<? super List<BlockRule>> $completion) {
    // IS NOT NULL is used here because comparing with = NULL never matches any row in SQL.
    final String _sql = "SELECT * FROM block_rules WHERE exceptGroupIds IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BlockRule>>() {
      @Override
      @NonNull
      public List<BlockRule> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // All 29 column indexes are looked up once, before the loop, and reused for every row.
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
          // Row mapping mirrors the insert binding. Nullable columns go through isNull, and the
          // eight flag columns become booleans via != 0.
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
            // groupId is read into a boxed Long, so a rule without a group keeps null instead of
            // turning into 0.
            final Long _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            }
            final String _tmpMode;
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
            final int _tmpDelaySeconds;
            // delaySeconds is read with no null check, matching the insert adapter, which always
            // binds it.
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
            // armedAt is read as a plain long, just as the adapters always bind it.
            final long _tmpArmedAt;
            _tmpArmedAt = _cursor.getLong(_cursorIndexOfArmedAt);
            // The argument order has to match the BlockRule constructor and is the same order as
            // the insert column list, ending with armedAt.
            _item = new BlockRule(_tmpId,_tmpPackageName,_tmpGroupId,_tmpMode,_tmpDelaySeconds,_tmpDailyLimitMinutes,_tmpEnabled,_tmpCreatedAt,_tmpScheduleDays,_tmpScheduleStartMinute,_tmpScheduleEndMinute,_tmpInAppFeatures,_tmpGrayscale,_tmpShowCounter,_tmpAutoKickAfter,_tmpShowTimeRemaining,_tmpAutoKickCooldownSeconds,_tmpWebDomains,_tmpWebBlockMode,_tmpAutoKickAfterMinutes,_tmpRemindAfterMinutes,_tmpTabVanish,_tmpFollowingSteer,_tmpKeepPassOnShortTrips,_tmpAllApps,_tmpExceptPackages,_tmpExceptGroupIds,_tmpFirstUnlockMinutes,_tmpArmedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The one-shot query is released after the cursor is closed, whether mapping succeeded
          // or threw.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Replaces or clears one rule's exceptGroupIds column. An unknown ruleId updates nothing.
  @Override
  public Object setExceptGroupIds(final long ruleId, final String exceptGroupIds,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetExceptGroupIds.acquire();
        // Null is written as SQL NULL, which takes the rule out of getRulesWithExceptGroups
        // results.
        if (exceptGroupIds == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, exceptGroupIds);
        }
        _stmt.bindLong(2, ruleId);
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
          __preparedStmtOfSetExceptGroupIds.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns an empty list because every column here is mapped inline as a number, string or 0/1
  // flag, so this DAO needs no type converter classes.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
