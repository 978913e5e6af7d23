/*
 * Builds short display text for block rules: titles for the all-apps wildcard rule and for app
 * groups, plus a one-line summary of a list of rules. The three allAppsTitle overloads turn ids
 * and packages into names and pass them to the list version. buildSummaryText turns each rule into
 * one or two parts joined with " · ". It calls scheduleText, which uses dayText to merge day
 * numbers into ranges and clock to format minutes of the day.
 */
package com.valvoro.nudge.ui.components.rule

import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.domain.model.BlockRuleData

private val DAY_NAMES = mapOf(1 to "Mon", 2 to "Tue", 3 to "Wed", 4 to "Thu", 5 to "Fri", 6 to "Sat", 7 to "Sun")

/**
 * Group names come first, then app labels; packages with no label are dropped.
 */
fun allAppsTitle(data: BlockRuleData, appLabels: Map<String, String>): String =
    allAppsTitle(data.exceptGroupNames + data.exceptPackages.mapNotNull { appLabels[it] })

/** Human-readable label for the "All apps except..." wildcard rule. */
fun allAppsTitle(rule: BlockRule, groupNames: Map<Long, String>, appLabels: Map<String, String>): String {
    // Blank or non-numeric ids are skipped, duplicates merge in the set, and a null column gives
    // an empty set.
    val groupIds = rule.exceptGroupIds?.split(",")?.mapNotNull { it.trim().toLongOrNull() }?.toSet().orEmpty()
    // Excepted packages are stored as a comma-separated list
    val exceptPackages = rule.exceptPackages?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
    // Ids missing from groupNames are dropped, so the "+N" count covers only names that were
    // found.
    return allAppsTitle(groupIds.mapNotNull { groupNames[it] } + exceptPackages.mapNotNull { appLabels[it] })
}

/**
 * Example: ["A","B","C","D"] gives "All apps except A, B +2".
 */
fun allAppsTitle(exceptions: List<String>): String = if (exceptions.isEmpty()) "All apps"
else if (exceptions.size <= 2) "All apps except ${exceptions.joinToString(", ")}"
else "All apps except ${exceptions.take(2).joinToString(", ")} +${exceptions.size - 2}"

/**
 * Only a count of exactly 1 uses "app"; 0 gives "0 apps".
 */
fun groupTitle(count: Int, name: String): String =
    "$name · $count ${if (count == 1) "app" else "apps"}"

fun buildSummaryText(list: List<BlockRule>): String {
    val (inappRules, normalRules) = list.partition { !it.inAppFeatures.isNullOrBlank() }
    // sortedBy is stable and false sorts before true, so unscheduled rules come first, then
    // scheduled ones, then in-app rules.
    val sortedRules = normalRules.sortedBy { scheduleText(it) != null } + inappRules

    // Feature lists are title-cased and joined with "/", e.g. "REELS, shorts" becomes
    // "Reels/Shorts".
    val parts = sortedRules.flatMap { rule ->
        val featureText = rule.inAppFeatures?.split(",")?.map { it.trim() }
            ?.filter { it.isNotEmpty() }?.joinToString("/") { it.lowercase().replaceFirstChar { c -> c.uppercase() } }
        // Unknown modes show the raw mode string.
        val delayText = when (rule.mode) {
            "NONE" -> "Not blocked"
            "HARD_BLOCK" -> "Hard Block"
            "DELAY" -> "Delay ${rule.delaySeconds}s"
            "BREATHING" -> "Breathing ${rule.delaySeconds}s"
            "HOLD" -> "Hold ${rule.delaySeconds}s"
            "MIRROR" -> "Mirror ${rule.delaySeconds}s"
            else -> rule.mode
        }
        val line1 = when {
            featureText != null -> "$featureText: $delayText"
            // A NONE rule with a daily limit shows only "30min limit" and not "Not blocked · 30min
            // limit".
            rule.mode == "NONE" && rule.dailyLimitMinutes != null -> null
            else -> delayText
        }
        val line2 = rule.dailyLimitMinutes?.let { "${it}min limit" }
        val line3 = scheduleText(rule)
        // line1 is null only when a limit exists, so texts always has a first element.
        val texts = listOfNotNull(line1, line2)
        // The schedule is appended to the first shown part
        if (line3 != null) listOf("${texts.first()} $line3") + texts.drop(1) else texts
    }
    return if (parts.isEmpty()) "Configured" else parts.joinToString(" · ")
}

fun scheduleText(rule: BlockRule): String? {
    val days = rule.scheduleDays?.split(",")?.mapNotNull { it.trim().toIntOrNull() }
    val dayPart = days.dayText()
    // When a first-unlock time is set, the start/end window is ignored.
    rule.firstUnlockMinutes?.let { minutes ->
        val amount = if (minutes >= 60 && minutes % 60 == 0) "${minutes / 60} h" else "${minutes}min"
        val base = "$amount after first unlock"
        return if (dayPart == null) base else "$base on $dayPart"
    }
    val start = rule.scheduleStartMinute
    val end = rule.scheduleEndMinute
    // A window can cross midnight: 1320 to 420 shows "22:00–7:00".
    val timePart = if (start != null && end != null) "${clock(start)}–${clock(end)}" else null
    return when {
        dayPart == null && timePart == null -> null
        dayPart == null -> "Every day $timePart"
        timePart == null -> dayPart
        else -> "$dayPart $timePart"
    }
}

private fun List<Int>?.dayText(): String? {
    val march = (this ?: emptyList()).filter { it in 1..7 }.toSortedSet()
    // An empty set or all seven days returns null, so the caller writes "Every day" or omits the
    // days.
    if (march.isEmpty() || march.size == 7) return null
    val ranges = mutableListOf<IntRange>()
    march.forEach { value ->
        val current = ranges.lastOrNull()
        // [1,2,3,5,7] gives "Mon-Wed, Fri, Sun"; Sunday never joins with Monday.
        if (current == null || current.last != value - 1) ranges.add(value..value)
        else ranges[ranges.lastIndex] = current.first..value
    }
    return ranges.joinToString(", ") { range ->
        if (range.first == range.last) DAY_NAMES.getValue(range.first)
        else "${DAY_NAMES.getValue(range.first)}-${DAY_NAMES.getValue(range.last)}"
    }
}

/**
 * mod wraps out-of-range values, e.g. -30 gives "23:30". Hours are not zero-padded.
 */
private fun clock(minutes: Int): String = minutes.mod(1440).let { "${it / 60}:${(it % 60).toString().padStart(2, '0')}" }
