/*
 * RuleSnapshot groups the enabled BlockRule entities, their BlockRuleData list and a
 * GroupMembershipResolver into one object that is passed around together.
 */
package com.valvoro.nudge.data.repository;

import com.valvoro.nudge.data.db.entity.BlockRule;
import com.valvoro.nudge.domain.groups.GroupMembershipResolver;
import com.valvoro.nudge.domain.model.BlockRuleData;

import java.util.ArrayList;
import java.util.List;

public final class RuleSnapshot {
    public final List<BlockRule> enabledRules;
    public final ArrayList<BlockRuleData> ruleData;
    public final GroupMembershipResolver membership;

    /**
     * The constructor stores the given list references without copying them, so later changes to
     * those lists show through this snapshot.
     */
    public RuleSnapshot(List<BlockRule> enabledRules, ArrayList<BlockRuleData> ruleData, GroupMembershipResolver membership) {
        this.enabledRules = enabledRules;
        this.ruleData = ruleData;
        this.membership = membership;
    }
}
