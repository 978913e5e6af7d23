package com.valvoro.nudge.data.repository;

import com.valvoro.nudge.domain.groups.GroupMembershipResolver;

import java.util.ArrayList;
import java.util.List;

public final class RuleSnapshot {
    public final List enabledRules;
    public final ArrayList ruleData;
    public final GroupMembershipResolver membership;

    /**
     * References are stored as given, not copied, so later changes to these lists show through.
     */
    public RuleSnapshot(List enabledRules, ArrayList ruleData, GroupMembershipResolver membership) {
        this.enabledRules = enabledRules;
        this.ruleData = ruleData;
        this.membership = membership;
    }
}
