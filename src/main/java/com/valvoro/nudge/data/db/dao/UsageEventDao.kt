/*
 * Room access to usage_events: writes, pruning by age, counts and ranged reads. The counts split
 * events into two disjoint kinds. Shown means blocked and not changed mind; changed mind counts
 * whatever wasBlocked says.
 */
package com.valvoro.nudge.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.data.db.entity.UsageEventKey
import kotlinx.coroutines.flow.Flow

@Dao
interface UsageEventDao {

    @Insert
    suspend fun insert(event: UsageEvent)

    @Insert
    suspend fun insertAll(events: List<UsageEvent>)

    /**
     * Only strictly older events go; an event exactly at the cutoff is kept.
     */
    @Query("DELETE FROM usage_events WHERE timestamp < :timestamp")
    suspend fun deleteOlderThan(timestamp: Long)

    @Query(
        "SELECT COUNT(*) FROM usage_events WHERE wasBlocked = 1 AND userChangedMind = 0 " +
            "AND timestamp >= :startOfDay AND timestamp < :endOfDay"
    )
    /**
     * The day window is half-open, so an event exactly at endOfDay falls into the next day.
     */
    fun getShownCount(startOfDay: Long, endOfDay: Long): Flow<Int>

    @Query(
        "SELECT COUNT(*) FROM usage_events WHERE userChangedMind = 1 " +
            "AND timestamp >= :startOfDay AND timestamp < :endOfDay"
    )
    fun getChangedMindCount(startOfDay: Long, endOfDay: Long): Flow<Int>

    @Query("SELECT COUNT(*) FROM usage_events WHERE wasBlocked = 1 AND userChangedMind = 0")
    fun getAllTimeShownCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM usage_events WHERE userChangedMind = 1")
    fun getAllTimeChangedMindCount(): Flow<Int>

    @Query("SELECT * FROM usage_events WHERE timestamp >= :fromMs")
    fun getEventsSince(fromMs: Long): Flow<List<UsageEvent>>

    @Query("SELECT * FROM usage_events WHERE packageName = :packageName AND timestamp >= :fromMs")
    fun getEventsForPackage(packageName: String, fromMs: Long): Flow<List<UsageEvent>>

    /**
     * Emits null while the table is empty.
     */
    @Query("SELECT MAX(id) FROM usage_events")
    fun observeLatestEventId(): Flow<Long?>

    @Query(
        "SELECT packageName, timestamp, wasBlocked, userChangedMind FROM usage_events " +
            "WHERE timestamp >= :startDate AND timestamp <= :endDate"
    )
    /**
     * Unlike the count queries, both ends of this range are inclusive. Only four columns are read,
     * and Room maps them onto UsageEventKey.
     */
    suspend fun getKeysInRange(startDate: Long, endDate: Long): List<UsageEventKey>

    @Query("SELECT * FROM usage_events ORDER BY timestamp ASC")
    suspend fun getAllForExport(): List<UsageEvent>
}
