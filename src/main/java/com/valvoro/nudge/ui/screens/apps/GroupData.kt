package com.valvoro.nudge.ui.screens.apps

import com.valvoro.nudge.data.db.entity.AppGroup
import com.valvoro.nudge.data.db.entity.AppGroupMember
import com.valvoro.nudge.data.db.entity.BlockRule

/**
 * The core tables, the essential packages, and the browser packages.
 */
data class GroupData(
    val groups: List<AppGroup>,
    val members: List<AppGroupMember>,
    val rules: List<BlockRule>,
    val essentials: Set<String>,
    val browsers: Set<String>,
)
