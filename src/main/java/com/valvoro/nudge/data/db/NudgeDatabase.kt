/*
 * Room database over four tables (rules, groups, group members and usage events), reached through
 * its three DAOs. Room compares version 16 with the file's version on open, and exportSchema false
 * skips writing a schema file at build time.
 */
package com.valvoro.nudge.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.valvoro.nudge.data.db.dao.AppGroupDao
import com.valvoro.nudge.data.db.dao.BlockRuleDao
import com.valvoro.nudge.data.db.dao.UsageEventDao
import com.valvoro.nudge.data.db.entity.AppGroup
import com.valvoro.nudge.data.db.entity.AppGroupMember
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.db.entity.UsageEvent

/** The app's database, file "nudge.db". NudgeDatabase_Impl is the hand-kept Room implementation. */
@Database(
    entities = [BlockRule::class, AppGroup::class, AppGroupMember::class, UsageEvent::class],
    version = 16,
    exportSchema = false,
)
abstract class NudgeDatabase : RoomDatabase() {
    abstract fun blockRuleDao(): BlockRuleDao
    abstract fun appGroupDao(): AppGroupDao
    abstract fun usageEventDao(): UsageEventDao
}
