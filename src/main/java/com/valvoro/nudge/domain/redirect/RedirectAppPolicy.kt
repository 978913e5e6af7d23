package com.valvoro.nudge.domain.redirect

/**
 * Pure policy for the redirect app picker: turns the installed apps into the ordered list of
 * candidates the picker displays.
 */
internal object RedirectAppPolicy {

    /** A package the picker should offer. */
    data class Candidate(val packageName: String, val label: String)

    /**
     * The target of a saved rule: a concrete [packageName] or a [groupId], and whether the rule is
     * [enabled].
     */
    data class RuleTarget(
        val packageName: String?,
        val groupId: Long?,
        val enabled: Boolean,
    )

    /**
     * Builds the picker's rows: every installed package not in [excluded] whose label contains the
     * trimmed [query] (ignoring case), one row per package, sorted case-insensitively by label.
     */
    fun pickerRows(
        installed: List<String>,
        excluded: Set<String>,
        query: String,
        labelFor: (String) -> String,
    ): List<Candidate> {
        /**
         * Trimming makes a whitespace-only query empty, so it matches every label.
         */
        val needle = query.trim()
        /**
         * labelFor runs for excluded packages too, since mapping precedes the filter. Repeated
         * packages collapse to their first occurrence; sortedBy is stable, so labels equal
         * ignoring case keep installed order.
         */
        return installed
            .asSequence()
            .map { it to labelFor(it) }
            .filter { (packageName, _) -> packageName !in excluded }
            .filter { (_, label) -> needle.isEmpty() || label.contains(needle, ignoreCase = true) }
            .distinctBy { (packageName, _) -> packageName }
            .sortedBy { (_, label) -> label.lowercase() }
            .map { (packageName, label) -> Candidate(packageName, label) }
            .toList()
    }
}
