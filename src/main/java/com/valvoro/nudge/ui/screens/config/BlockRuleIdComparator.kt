/*
 * Orders BlockRule values by ascending id; rules with equal ids compare as zero.
 */
package com.valvoro.nudge.ui.screens.config

import com.valvoro.nudge.data.db.entity.BlockRule
import java.util.Comparator
import kotlin.comparisons.compareValues

class BlockRuleIdComparator : Comparator<BlockRule> {
    override fun compare(a: BlockRule, b: BlockRule): Int = compareValues(a.id, b.id)
}
