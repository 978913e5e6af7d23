package com.valvoro.nudge.data.db.entity

import androidx.room.Entity

/** An app added to a group by hand, or ([excluded]) taken out of what its categories bring in. */
@Entity(tableName = "app_group_members", primaryKeys = ["groupId", "packageName"])
data class AppGroupMember(
    val groupId: Long,
    val packageName: String,
    val excluded: Boolean = false,
)
