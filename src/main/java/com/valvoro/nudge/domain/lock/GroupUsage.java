package com.valvoro.nudge.domain.lock;

import com.valvoro.nudge.data.db.entity.BlockRule;

import java.util.List;

/**
 * Whether a group blocks a package and whether it allows it.
 */
public final class GroupUsage {
    public final boolean blocks;
    public final boolean allowedBy;

    public GroupUsage(boolean blocks, boolean allowedBy) {
        this.blocks = blocks;
        this.allowedBy = allowedBy;
    }

    /**
     * How the rules use group [groupId]: an enabled rule on the group that blocks or limits it, and an
     * enabled all-apps rule that lists it as an exception.
     */
    public static GroupUsage of(long groupId, List<BlockRule> rules) {
        boolean blocks = false;
        boolean allowedBy = false;
        for (BlockRule rule : rules) {
            if (!rule.getEnabled()) continue;
            Long ruleGroupId = rule.getGroupId();
            if (ruleGroupId != null && ruleGroupId == groupId
                    && (!"NONE".equals(rule.getMode()) || rule.getDailyLimitMinutes() != null)) {
                blocks = true;
            }
            String except = rule.getExceptGroupIds();
            if (rule.getAllApps() && except != null) {
                for (String id : except.split(",")) {
                    if (id.trim().equals(String.valueOf(groupId))) allowedBy = true;
                }
            }
        }
        return new GroupUsage(blocks, allowedBy);
    }

    /**
     * Two usages are equal only when both flags match.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof GroupUsage)) return false;
        GroupUsage that = (GroupUsage) other;
        if (this.blocks != that.blocks) return false;
        return this.allowedBy == that.allowedBy;
    }

    /**
     * Must stay in step with equals. For example, blocks=true and allowedBy=false give 1231 * 31 +
     * 1237 = 39398.
     */
    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.blocks) * 31 + Boolean.hashCode(this.allowedBy);
    }

    @Override
    public final String toString() {
        return "GroupUsage(blocks=" + this.blocks + ", allowedBy=" + this.allowedBy + ")";
    }
}
