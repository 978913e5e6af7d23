/*
 * Room access to app groups and their member rows, plus the group-related writes to block_rules.
 * Most methods are single SQL statements. The two transactional methods combine them so that a
 * group, its members and its rules change together or not at all. The Flow reads are re-emitted by
 * Room when their tables change; the suspend reads return once.
 */
package com.valvoro.nudge.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.valvoro.nudge.data.db.entity.AppGroup
import com.valvoro.nudge.data.db.entity.AppGroupMember
import com.valvoro.nudge.data.db.entity.BlockRule
import kotlinx.coroutines.flow.Flow

@Dao
abstract class AppGroupDao {

    @Insert
    abstract suspend fun insert(group: AppGroup): Long

    @Update
    abstract suspend fun update(group: AppGroup)

    @Delete
    abstract suspend fun delete(group: AppGroup)

    /**
     * REPLACE makes a second add for the same groupId and packageName overwrite the row, so its
     * excluded flag takes the newer value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun addMember(member: AppGroupMember)

    @Query("DELETE FROM app_group_members WHERE groupId = :groupId AND packageName = :packageName")
    abstract suspend fun removeMember(groupId: Long, packageName: String)

    @Query("UPDATE app_groups SET name = :name WHERE id = :groupId")
    abstract suspend fun renameGroup(groupId: Long, name: String)

    /**
     * Passing null clears the group's categories.
     */
    @Query("UPDATE app_groups SET categories = :categories WHERE id = :groupId")
    abstract suspend fun setCategories(groupId: Long, categories: String?)

    @Query("DELETE FROM app_group_members WHERE groupId = :groupId")
    abstract suspend fun deleteMembersOfGroup(groupId: Long)

    @Query("DELETE FROM app_groups WHERE id = :groupId")
    abstract suspend fun deleteGroupById(groupId: Long)

    @Query("DELETE FROM block_rules WHERE groupId = :groupId")
    abstract suspend fun deleteRulesOfGroup(groupId: Long)

    /**
     * Removes the group, its members and its rules, and takes the group out of every rule that
     * excepts it.
     */
    @Transaction
    open suspend fun deleteGroupAndRules(groupId: Long) {
        // The group's own rules are deleted first, so the loop below no longer sees them.
        deleteRulesOfGroup(groupId)
        deleteMembersOfGroup(groupId)
        deleteGroupById(groupId)
        for (rule in getRulesWithExceptGroups()) {
            // Example: "3, 7,12" for group 7 splits and trims to [3, 7, 12], keeps [3, 12] and is
            // written back as "3,12"; a list holding only "7" becomes null. Lists without the id
            // are not rewritten, spaces and all.
            val ids = rule.exceptGroupIds.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
            val kept = ids.filter { it != groupId.toString() }
            if (kept.size != ids.size) {
                setExceptGroupIds(rule.id, kept.takeIf { it.isNotEmpty() }?.joinToString(","))
            }
        }
    }

    /**
     * Writes a group (new when [groupId] is null), its members and its rule together and returns the
     * group's id. [addedApps] become members, [removedApps] excluded members; earlier member rows are
     * replaced. A rule with id 0 is inserted, any other is updated.
     */
    @Transaction
    open suspend fun saveGroupWithRule(
        groupId: Long?,
        name: String,
        categories: String?,
        addedApps: Set<String>,
        removedApps: Set<String>,
        rule: BlockRule,
    ): Long {
        // A new group takes the id Room generates on insert; an existing one keeps its id and is
        // renamed and recategorised in place.
        val id = if (groupId == null) {
            insert(AppGroup(name = name, categories = categories))
        } else {
            renameGroup(groupId, name)
            setCategories(groupId, categories)
            groupId
        }
        // Old member rows are dropped first so that apps left out of both sets disappear.
        // removedApps are written after addedApps, so a package in both sets ends up excluded.
        deleteMembersOfGroup(id)
        addedApps.forEach { addMember(AppGroupMember(id, it, excluded = false)) }
        removedApps.forEach { addMember(AppGroupMember(id, it, excluded = true)) }
        // The rule is forced onto this group: groupId becomes the group's id and packageName is
        // cleared, whatever the caller passed.
        val groupRule = rule.copy(groupId = id, packageName = null)
        if (groupRule.id == 0L) insertGroupRule(groupRule) else updateGroupRule(groupRule)
        return id
    }

    @Query("SELECT * FROM app_groups")
    abstract fun getAll(): Flow<List<AppGroup>>

    @Query("SELECT * FROM app_groups WHERE id = :id")
    abstract fun getById(id: Long): Flow<AppGroup?>

    @Query("SELECT * FROM app_group_members WHERE groupId = :groupId")
    abstract suspend fun getMemberRows(groupId: Long): List<AppGroupMember>

    @Query("SELECT * FROM app_group_members WHERE groupId = :groupId")
    abstract fun getMembersForGroup(groupId: Long): Flow<List<AppGroupMember>>

    @Query("SELECT * FROM app_group_members")
    abstract fun getAllMembers(): Flow<List<AppGroupMember>>

    /**
     * Only member rows count here, and excluded ones are skipped; a group that takes the app in
     * only through its categories is not returned.
     */
    @Query(
        """
        SELECT ag.* FROM app_groups ag
        INNER JOIN app_group_members agm ON ag.id = agm.groupId
        WHERE agm.packageName = :packageName AND agm.excluded = 0
        """
    )
    abstract fun getGroupsForPackage(packageName: String): Flow<List<AppGroup>>

    @Insert
    abstract suspend fun insertGroupRule(rule: BlockRule): Long

    @Update
    abstract suspend fun updateGroupRule(rule: BlockRule)

    /**
     * Read by deleteGroupAndRules to find rules whose except list may name the deleted group.
     */
    @Query("SELECT * FROM block_rules WHERE exceptGroupIds IS NOT NULL")
    abstract suspend fun getRulesWithExceptGroups(): List<BlockRule>

    @Query("UPDATE block_rules SET exceptGroupIds = :exceptGroupIds WHERE id = :ruleId")
    abstract suspend fun setExceptGroupIds(ruleId: Long, exceptGroupIds: String?)
}
