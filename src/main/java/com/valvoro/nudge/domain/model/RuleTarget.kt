package com.valvoro.nudge.domain.model

/**
 * What a nudge rule applies to:
 *
 *  - [App]: a single package.
 *  - [Group]: an app group (by id).
 *  - [AllApps]: every app, minus an exception set. Exceptions may be package
 *    names or group ids.
 */
sealed interface RuleTarget {

    /** A single app, by package name. */
    data class App(val packageName: String) : RuleTarget

    /** An app group, by group id. */
    data class Group(val groupId: Long) : RuleTarget

    /**
     * Every app, minus exceptions. [exceptPackages] holds raw package names;
     * [exceptGroupIds] holds group ids whose members are also excluded.
     */
    data class AllApps(
        val exceptPackages: Set<String> = emptySet(),
        val exceptGroupIds: Set<Long> = emptySet()
    ) : RuleTarget
}
