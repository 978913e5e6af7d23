/*
 * Supplies the Room database with four tables (block rules, app groups, group members and usage
 * events), its schema-version-16 open helper, and DAO instances built lazily. createOpenHelper
 * wires an anonymous delegate that creates, drops and opens the tables and forwards lifecycle
 * events to registered callbacks. createInvalidationTracker lists the same four tables so query
 * observers hear about writes. The three DAO getters share this object's lock, and each one
 * returns a single DAO per database. clearAllTables empties every table in one transaction.
 */
package com.valvoro.nudge.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valvoro.nudge.data.db.dao.AppGroupDao;
import com.valvoro.nudge.data.db.dao.AppGroupDao_Impl;
import com.valvoro.nudge.data.db.dao.BlockRuleDao;
import com.valvoro.nudge.data.db.dao.BlockRuleDao_Impl;
import com.valvoro.nudge.data.db.dao.UsageEventDao;
import com.valvoro.nudge.data.db.dao.UsageEventDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NudgeDatabase_Impl extends NudgeDatabase {
    /**
     * Volatile so that a DAO published inside the synchronized block is seen fully built by
     * threads that take the unlocked fast path.
     */
    public volatile AppGroupDao_Impl _appGroupDao;
    public volatile BlockRuleDao_Impl _blockRuleDao;
    public volatile UsageEventDao_Impl _usageEventDao;

    @Override
    public final AppGroupDao appGroupDao() {
        AppGroupDao_Impl appGroupDao_Impl;
        // Double-checked creation: the unlocked read serves the usual case, and the second check
        // inside the lock stops two threads that both saw null from each building a DAO. Example:
        // threads A and B both miss here; A builds the DAO, and B then finds it non-null and
        // returns A's instance.
        if (this._appGroupDao != null) {
            return this._appGroupDao;
        }
        synchronized (this) {
            if (this._appGroupDao == null) {
                this._appGroupDao = new AppGroupDao_Impl(this);
            }
            appGroupDao_Impl = this._appGroupDao;
        }
        return appGroupDao_Impl;
    }

    @Override
    public final BlockRuleDao blockRuleDao() {
        BlockRuleDao_Impl blockRuleDao_Impl;
        // Same double-checked pattern as appGroupDao, locking on this database object.
        if (this._blockRuleDao != null) {
            return this._blockRuleDao;
        }
        synchronized (this) {
            if (this._blockRuleDao == null) {
                this._blockRuleDao = new BlockRuleDao_Impl(this);
            }
            blockRuleDao_Impl = this._blockRuleDao;
        }
        return blockRuleDao_Impl;
    }

    @Override // androidx.room.RoomDatabase
    public final InvalidationTracker createInvalidationTracker() {
        // The empty maps mean no shadow tables and no views. The four names must match the tables
        // created below, or writes to an unlisted table would not notify observers.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "block_rules", "app_groups", "app_group_members", "usage_events");
    }

    @Override // androidx.room.RoomDatabase
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // 16 is the schema version given to RoomOpenHelper; the delegate's methods below run as it
        // creates, migrates or opens the file.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(16) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // IF NOT EXISTS lets this run on a file that already holds the table without
                // raising an error; nullable columns such as packageName, groupId and the schedule
                // fields may be left empty per rule.
                db.execSQL("CREATE TABLE IF NOT EXISTS `block_rules` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT, `groupId` INTEGER, `mode` TEXT NOT NULL, `delaySeconds` INTEGER NOT NULL, `dailyLimitMinutes` INTEGER, `enabled` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `scheduleDays` TEXT, `scheduleStartMinute` INTEGER, `scheduleEndMinute` INTEGER, `inAppFeatures` TEXT, `grayscale` INTEGER NOT NULL, `showCounter` INTEGER NOT NULL, `autoKickAfter` INTEGER, `showTimeRemaining` INTEGER NOT NULL, `autoKickCooldownSeconds` INTEGER NOT NULL, `webDomains` TEXT, `webBlockMode` TEXT, `autoKickAfterMinutes` INTEGER, `remindAfterMinutes` INTEGER, `tabVanish` INTEGER NOT NULL, `followingSteer` INTEGER NOT NULL, `keepPassOnShortTrips` INTEGER NOT NULL, `allApps` INTEGER NOT NULL, `exceptPackages` TEXT, `exceptGroupIds` TEXT, `firstUnlockMinutes` INTEGER, `armedAt` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `iconName` TEXT, `color` INTEGER NOT NULL, `categories` TEXT)");
                // Composite primary key: a package appears at most once per group, so inserting
                // the same group and package pair twice conflicts.
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_group_members` (`groupId` INTEGER NOT NULL, `packageName` TEXT NOT NULL, `excluded` INTEGER NOT NULL, PRIMARY KEY(`groupId`, `packageName`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `usage_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `wasBlocked` INTEGER NOT NULL, `blockMode` TEXT, `userChangedMind` INTEGER NOT NULL)");
                // Separate indexes on packageName and timestamp let lookups filtered by app or by
                // time avoid scanning every usage event.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_usage_events_packageName` ON `usage_events` (`packageName`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_usage_events_timestamp` ON `usage_events` (`timestamp`)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // The tables are dropped first and callbacks are told afterwards through
                // onDestructiveMigration, so a callback sees the already emptied schema.
                db.execSQL("DROP TABLE IF EXISTS `block_rules`");
                db.execSQL("DROP TABLE IF EXISTS `app_groups`");
                db.execSQL("DROP TABLE IF EXISTS `app_group_members`");
                db.execSQL("DROP TABLE IF EXISTS `usage_events`");
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase and the invalidation tracker are set up before user callbacks run, so
                // a callback that queries or observes finds them ready.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Clears Room's full-text sync triggers before a migration changes the schema.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        // The two strings passed to RoomOpenHelper are its identity hash and legacy hash for this
        // schema.
        String str = "7d950ce518297f44e625760e27605296";
        return databaseConfiguration.sqliteOpenHelperFactory.create(new SupportSQLiteOpenHelper.Configuration(databaseConfiguration.context, databaseConfiguration.name, new RoomOpenHelper(databaseConfiguration, delegate, str, "15f7c7b29f6d29914f387a7e30dcbda5"), false, false));
    }

    @Override // androidx.room.RoomDatabase
    public final void clearAllTables() {
        // All four deletes run in one transaction: if any fails, setTransactionSuccessful is
        // skipped and endTransaction in finally rolls them all back, so the tables are never left
        // half cleared.
        final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `block_rules`");
            db.execSQL("DELETE FROM `app_groups`");
            db.execSQL("DELETE FROM `app_group_members`");
            db.execSQL("DELETE FROM `usage_events`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override // androidx.room.RoomDatabase
    public final List getAutoMigrations(Map map) {
        return new ArrayList();
    }

    @Override // androidx.room.RoomDatabase
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public final Map getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation needs, so Room can
        // check that they were provided before the DAOs are used.
        HashMap hashMap = new HashMap();
        hashMap.put(BlockRuleDao.class, BlockRuleDao_Impl.getRequiredConverters());
        hashMap.put(AppGroupDao.class, AppGroupDao_Impl.getRequiredConverters());
        hashMap.put(UsageEventDao.class, UsageEventDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @Override
    public final UsageEventDao usageEventDao() {
        UsageEventDao_Impl usageEventDao_Impl;
        // Same double-checked pattern as appGroupDao; all three getters share this object's lock,
        // so building one DAO briefly blocks the first build of another.
        if (this._usageEventDao != null) {
            return this._usageEventDao;
        }
        synchronized (this) {
            if (this._usageEventDao == null) {
                this._usageEventDao = new UsageEventDao_Impl(this);
            }
            usageEventDao_Impl = this._usageEventDao;
        }
        return usageEventDao_Impl;
    }
}
