package com.valvoro.nudge.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper$Configuration;
import androidx.work.impl.WorkDatabase_Impl$1;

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
    public volatile AppGroupDao_Impl _appGroupDao;
    public volatile BlockRuleDao_Impl _blockRuleDao;
    public volatile UsageEventDao_Impl _usageEventDao;

    @Override
    public final AppGroupDao appGroupDao() {
        AppGroupDao_Impl appGroupDao_Impl;
        // This is double-checked lazy creation. The volatile field makes a published DAO visible
        // on the lock-free path, and the second check inside the lock stops two threads from each
        // building one.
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
        // This uses the same lazy creation as appGroupDao().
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
        // Writes to these tables notify query observers. A table left out would not invalidate
        // queries that read it. The two empty maps declare no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "block_rules", "app_groups", "app_group_members", "usage_events");
    }

    @Override // androidx.room.RoomDatabase
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        WorkDatabase_Impl$1 workDatabase_Impl$1 = new WorkDatabase_Impl$1(this);
        // Both hashes go to RoomOpenHelper, which compares them with the schema stored on disk
        // when the database opens.
        String str = "7d950ce518297f44e625760e27605296";
        return databaseConfiguration.sqliteOpenHelperFactory.create(new SupportSQLiteOpenHelper$Configuration(databaseConfiguration.context, databaseConfiguration.name, new RoomOpenHelper(databaseConfiguration, workDatabase_Impl$1, str, "15f7c7b29f6d29914f387a7e30dcbda5"), false, false));
    }

    @Override // androidx.room.RoomDatabase
    public final List getAutoMigrations(Map map) {
        // There are no auto-migrations. The map is ignored and a fresh empty list is returned on
        // every call.
        return new ArrayList();
    }

    @Override // androidx.room.RoomDatabase
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public final Map getRequiredTypeConverters() {
        // Each DAO is keyed to the type converters it requires, and Room checks that these
        // converters are available when the database is built.
        HashMap hashMap = new HashMap();
        hashMap.put(BlockRuleDao.class, BlockRuleDao_Impl.getRequiredConverters());
        hashMap.put(AppGroupDao.class, AppGroupDao_Impl.getRequiredConverters());
        hashMap.put(UsageEventDao.class, UsageEventDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @Override
    public final UsageEventDao usageEventDao() {
        UsageEventDao_Impl usageEventDao_Impl;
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
