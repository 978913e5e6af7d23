/*
 * Orders block-rule data in ascending order of their id, comparing ids with compareValues.
 */
package com.valvoro.nudge.ui.screens.home

import com.valvoro.nudge.domain.model.BlockRuleData

class BlockRuleIdComparator() : Comparator<BlockRuleData> {

    override fun compare(first: BlockRuleData, second: BlockRuleData): Int {
        return compareValues(first.id, second.id)
    }
}
