/*
 * Orders pairs by their AppGroup's lowercased name, so letter case does not change the order; the
 * second element is ignored.
 */
package com.valvoro.nudge.ui.screens.config

import com.valvoro.nudge.data.db.entity.AppGroup
import java.util.Comparator
import kotlin.comparisons.compareValues

class AppGroupNameComparator : Comparator<Pair<AppGroup, *>> {
    override fun compare(a: Pair<AppGroup, *>, b: Pair<AppGroup, *>): Int =
        compareValues(a.first.name.lowercase(), b.first.name.lowercase())
}
