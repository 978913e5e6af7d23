/*
 * Room access to block_rules: inserts, updates and deletes by id or by package, plus Flow queries
 * that Room re-emits when the table changes. Several rows may share a packageName, so the package
 * queries act on every match.
 */
package com.valvoro.nudge.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.valvoro.nudge.data.db.entity.BlockRule
import kotlinx.coroutines.flow.Flow

@Dao
interface BlockRuleDao {

    @Insert
    suspend fun insert(rule: BlockRule): Long

    @Delete
    suspend fun delete(rule: BlockRule)

    @Update
    suspend fun update(rule: BlockRule)

    @Query("DELETE FROM block_rules WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("DELETE FROM block_rules WHERE packageName = :packageName")
    suspend fun deleteByPackageName(packageName: String)

    /** Turning a disabled rule on arms it at [now]; anything else keeps its armedAt. */
    @Query(
        "UPDATE block_rules SET enabled = :enabled, " +
            "armedAt = CASE WHEN :enabled AND enabled = 0 THEN :now ELSE armedAt END " +
            "WHERE packageName = :packageName"
    )
    /**
     * Example: enabled=true on a row stored with enabled 0 sets armedAt to now. enabled=true on an
     * already enabled row, or enabled=false, leaves armedAt as it was. SQLite evaluates the CASE
     * against the row's old enabled value.
     */
    suspend fun setEnabledForPackage(packageName: String, enabled: Boolean, now: Long)

    @Query("SELECT * FROM block_rules")
    fun getAll(): Flow<List<BlockRule>>

    @Query("SELECT * FROM block_rules WHERE packageName = :pkg")
    fun getByPackage(pkg: String): Flow<List<BlockRule>>

    /**
     * Null when no row has this id.
     */
    @Query("SELECT * FROM block_rules WHERE id = :id")
    suspend fun getById(id: Long): BlockRule?

    @Query("SELECT * FROM block_rules WHERE allApps = 1 ORDER BY id")
    fun getAllAppsRules(): Flow<List<BlockRule>>

    @Query("SELECT * FROM block_rules WHERE groupId = :groupId")
    fun getByGroupId(groupId: Long): Flow<List<BlockRule>>

    @Query("SELECT * FROM block_rules WHERE enabled = 1")
    fun getEnabled(): Flow<List<BlockRule>>
}
