package com.valvoro.nudge.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A named group of apps; [categories] holds comma-joined AppCategory names the group takes in. */
@Entity(tableName = "app_groups")
data class AppGroup(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    val iconName: String? = null,
    val color: Long = 0,
    val categories: String? = null,
)
