/*
 * Converts between the app's export models and the backup JSON text. export writes each list
 * through its ToJson helper, and parse reads it back through the matching FromJson helper, which
 * throws JSONException for an item it rejects. parse checks the version first, then reads groups,
 * rules, history and settings in turn, catching failures per item so one bad entry costs only
 * itself. Nothing is kept between calls.
 */
package com.valvoro.nudge.data.export

import com.valvoro.nudge.domain.model.BlockMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The backup file's JSON, both ways. An export holds a version, the rules, the groups, the history
 * and the settings. Reading keeps every valid item and counts the others, with a reason each; a
 * file that is not a backup at all gives an [ImportResult] with only an error.
 */
class RuleExporter {

    /**
     * Rules, groups and history are always written as arrays, empty ones included; settings appear
     * only when given and not empty.
     */
    fun export(
        rules: List<ExportedRule>,
        groups: List<ExportedGroup>,
        history: List<ExportedHistoryEvent>,
        settings: ExportedSettings?,
    ): String {
        val root = JSONObject()
        root.put("version", VERSION)
        root.put("rules", JSONArray(rules.map { ruleToJson(it) }))
        root.put("groups", JSONArray(groups.map { groupToJson(it) }))
        root.put("history", JSONArray(history.map { historyToJson(it) }))
        if (settings != null && !settings.isEmpty()) root.put("settings", settingsToJson(settings))
        // Indents two spaces per level.
        return root.toString(2)
    }

    fun parse(json: String): ImportResult {
        val root = try {
            // Text that is not a JSON object gives version 0 and the not-a-backup message.
            JSONObject(json)
        } catch (e: JSONException) {
            return ImportResult(0, "This file is not a Nudge backup.")
        }
        // A missing or non-numeric version reads as 0.
        val version = root.optInt("version", 0)
        // Example: with VERSION at 1, version 0 is refused as not a backup and version 2 as newer;
        // only 1 gets through.
        if (version < 1) return ImportResult(version, "This file is not a Nudge backup.")
        if (version > VERSION) return ImportResult(version, "This backup was made by a newer version of Nudge.")

        val rules = ArrayList<ExportedRule>()
        val invalidReasons = ArrayList<String>()
        val groups = ArrayList<ExportedGroup>()
        // Groups and rules share one list of reasons, each numbered from 1 within its own array; a
        // failing second rule reads "Rule 2: " followed by the exception's message.
        forEachObject(root.optJSONArray("groups")) { i, o ->
            try {
                groups += groupFromJson(o)
            } catch (e: JSONException) {
                invalidReasons += "Group ${i + 1}: ${e.message}"
            }
        }
        forEachObject(root.optJSONArray("rules")) { i, o ->
            try {
                rules += ruleFromJson(o)
            } catch (e: JSONException) {
                // ruleFromJson's own checks also throw JSONException, so unknown modes and bad
                // targets land here with their messages.
                invalidReasons += "Rule ${i + 1}: ${e.message}"
            }
        }
        // History and settings keep their own reason lists, so their failures are counted apart
        // from rules and groups.
        val history = ArrayList<ExportedHistoryEvent>()
        val historyReasons = ArrayList<String>()
        forEachObject(root.optJSONArray("history")) { i, o ->
            try {
                history += historyFromJson(o)
            } catch (e: JSONException) {
                historyReasons += "Event ${i + 1}: ${e.message}"
            }
        }
        var settings: ExportedSettings? = null
        val settingsReasons = ArrayList<String>()
        // A backup with no settings object leaves settings null with no reason; a settings object
        // that fails is dropped whole with one reason.
        val settingsJson = root.optJSONObject("settings")
        if (settingsJson != null) {
            try {
                settings = settingsFromJson(settingsJson)
            } catch (e: JSONException) {
                settingsReasons += "Settings: ${e.message}"
            }
        }
        return ImportResult(
            rules = rules,
            groups = groups,
            version = version,
            error = null,
            invalidCount = invalidReasons.size,
            invalidReasons = invalidReasons,
            history = history,
            invalidHistoryCount = historyReasons.size,
            invalidHistoryReasons = historyReasons,
            settings = settings,
            invalidSettingsCount = settingsReasons.size,
            invalidSettingsReasons = settingsReasons,
        )
    }

    // An item that is not an object reads as an empty one, which fails as invalid.
    private fun forEachObject(array: JSONArray?, block: (Int, JSONObject) -> Unit) {
        // A missing or non-array value yields no items and no reasons.
        if (array == null) return
        for (i in 0 until array.length()) block(i, array.optJSONObject(i) ?: JSONObject())
    }

    private fun ruleToJson(r: ExportedRule) = JSONObject().apply {
        // putOpt skips null values, so unset optional fields are left out and read back as null.
        putOpt("packageName", r.packageName)
        putOpt("groupName", r.groupName)
        put("mode", r.mode)
        put("delaySeconds", r.delaySeconds)
        putOpt("dailyLimitMinutes", r.dailyLimitMinutes)
        put("enabled", r.enabled)
        putOpt("scheduleDays", r.scheduleDays)
        putOpt("scheduleStartMinute", r.scheduleStartMinute)
        putOpt("scheduleEndMinute", r.scheduleEndMinute)
        putOpt("inAppFeatures", r.inAppFeatures)
        put("grayscale", r.grayscale)
        put("showCounter", r.showCounter)
        putOpt("autoKickAfter", r.autoKickAfter)
        put("showTimeRemaining", r.showTimeRemaining)
        put("autoKickCooldownSeconds", r.autoKickCooldownSeconds)
        putOpt("webDomains", r.webDomains)
        putOpt("autoKickAfterMinutes", r.autoKickAfterMinutes)
        putOpt("remindAfterMinutes", r.remindAfterMinutes)
        putOpt("webBlockMode", r.webBlockMode)
        put("tabVanish", r.tabVanish)
        put("followingSteer", r.followingSteer)
        put("keepPassOnShortTrips", r.keepPassOnShortTrips)
        putOpt("firstUnlockMinutes", r.firstUnlockMinutes)
        put("allApps", r.allApps)
        // The except lists are written as JSON arrays, empty when nothing is excepted.
        put("exceptPackages", JSONArray(r.exceptPackages))
        put("exceptGroups", JSONArray(r.exceptGroups))
    }

    /** A rule needs a known mode and exactly one target: an app, a group or all apps. */
    private fun ruleFromJson(o: JSONObject): ExportedRule {
        // getString throws when mode is missing, which makes the rule invalid.
        val mode = o.getString("mode")
        // The mode must equal a BlockMode name exactly, case included.
        if (BlockMode.entries.none { it.name == mode }) throw JSONException("unknown mode $mode")
        val rule = ExportedRule(
            packageName = o.optStringOrNull("packageName"),
            groupName = o.optStringOrNull("groupName"),
            mode = mode,
            delaySeconds = o.optInt("delaySeconds", 0),
            dailyLimitMinutes = o.optIntOrNull("dailyLimitMinutes"),
            enabled = o.optBoolean("enabled", true),
            scheduleDays = o.optStringOrNull("scheduleDays"),
            scheduleStartMinute = o.optIntOrNull("scheduleStartMinute"),
            scheduleEndMinute = o.optIntOrNull("scheduleEndMinute"),
            inAppFeatures = o.optStringOrNull("inAppFeatures"),
            grayscale = o.optBoolean("grayscale"),
            showCounter = o.optBoolean("showCounter"),
            autoKickAfter = o.optIntOrNull("autoKickAfter"),
            showTimeRemaining = o.optBoolean("showTimeRemaining"),
            autoKickCooldownSeconds = o.optInt("autoKickCooldownSeconds", 0),
            webDomains = o.optStringOrNull("webDomains"),
            autoKickAfterMinutes = o.optIntOrNull("autoKickAfterMinutes"),
            remindAfterMinutes = o.optIntOrNull("remindAfterMinutes"),
            webBlockMode = o.optStringOrNull("webBlockMode"),
            tabVanish = o.optBoolean("tabVanish"),
            followingSteer = o.optBoolean("followingSteer"),
            keepPassOnShortTrips = o.optBoolean("keepPassOnShortTrips"),
            firstUnlockMinutes = o.optIntOrNull("firstUnlockMinutes"),
            allApps = o.optBoolean("allApps"),
            exceptPackages = o.optStringList("exceptPackages"),
            exceptGroups = o.optStringList("exceptGroups"),
        )
        // Example: a packageName with allApps true counts 2 and is rejected, as is a rule with
        // none of the three (0); exactly one passes.
        val targets = listOf(rule.packageName != null, rule.groupName != null, rule.allApps).count { it }
        if (targets != 1) throw JSONException("a rule needs exactly one of an app, a group or all apps")
        return rule
    }

    private fun groupToJson(g: ExportedGroup) = JSONObject().apply {
        put("name", g.name)
        put("members", JSONArray(g.members))
        put("categories", JSONArray(g.categories))
        put("includes", JSONArray(g.includes))
        put("excluded", JSONArray(g.excluded))
        put("hasDefinition", g.hasDefinition)
    }

    private fun groupFromJson(o: JSONObject): ExportedGroup {
        // The name is trimmed, so "  Work " is kept as "Work" and a blank name is rejected.
        val name = o.getString("name").trim()
        if (name.isEmpty()) throw JSONException("a group needs a name")
        return ExportedGroup(
            name = name,
            members = o.optStringList("members"),
            categories = o.optStringList("categories"),
            includes = o.optStringList("includes"),
            excluded = o.optStringList("excluded"),
            hasDefinition = o.optBoolean("hasDefinition"),
        )
    }

    private fun historyToJson(e: ExportedHistoryEvent) = JSONObject().apply {
        put("packageName", e.packageName)
        put("timestamp", e.timestamp)
        put("wasBlocked", e.wasBlocked)
        putOpt("blockMode", e.blockMode)
        put("userChangedMind", e.userChangedMind)
    }

    /**
     * packageName and timestamp are required and throw when absent; the flags default to false and
     * blockMode to null.
     */
    private fun historyFromJson(o: JSONObject) = ExportedHistoryEvent(
        packageName = o.getString("packageName"),
        timestamp = o.getLong("timestamp"),
        wasBlocked = o.optBoolean("wasBlocked"),
        blockMode = o.optStringOrNull("blockMode"),
        userChangedMind = o.optBoolean("userChangedMind"),
    )

    private fun settingsToJson(s: ExportedSettings) = JSONObject().apply {
        // Only settings that are set are written; the two lists become arrays only when present.
        putOpt("contentFilterEnabled", s.contentFilterEnabled)
        putOpt("contentFilterMode", s.contentFilterMode)
        putOpt("contentFilterStrictKeywords", s.contentFilterStrictKeywords)
        putOpt("contentFilterAllowlist", s.contentFilterAllowlist?.let { JSONArray(it) })
        putOpt("contentFilterBlocklist", s.contentFilterBlocklist?.let { JSONArray(it) })
        putOpt("strictModeEnabled", s.strictModeEnabled)
        putOpt("strictModeChallengeLength", s.strictModeChallengeLength)
        putOpt("emergencyPassEnabled", s.emergencyPassEnabled)
        putOpt("bounceCheckInEnabled", s.bounceCheckInEnabled)
        putOpt("cameraOnBlockScreens", s.cameraOnBlockScreens)
        putOpt("phoneNudgeEnabled", s.phoneNudgeEnabled)
        putOpt("phoneNudgeThresholdMinutes", s.phoneNudgeThresholdMinutes)
        putOpt("phoneNudgePauseSeconds", s.phoneNudgePauseSeconds)
        putOpt("customDelayTitles", s.customDelayTitles)
        putOpt("customDelaySubtitles", s.customDelaySubtitles)
        putOpt("customHardBlockMessages", s.customHardBlockMessages)
        putOpt("dayStartMinute", s.dayStartMinute)
    }

    private fun settingsFromJson(o: JSONObject) = ExportedSettings(
        contentFilterEnabled = o.optBooleanOrNull("contentFilterEnabled"),
        contentFilterMode = o.optStringOrNull("contentFilterMode"),
        contentFilterStrictKeywords = o.optBooleanOrNull("contentFilterStrictKeywords"),
        contentFilterAllowlist = if (o.has("contentFilterAllowlist")) o.optStringList("contentFilterAllowlist") else null,
        contentFilterBlocklist = if (o.has("contentFilterBlocklist")) o.optStringList("contentFilterBlocklist") else null,
        strictModeEnabled = o.optBooleanOrNull("strictModeEnabled"),
        strictModeChallengeLength = o.optIntOrNull("strictModeChallengeLength"),
        emergencyPassEnabled = o.optBooleanOrNull("emergencyPassEnabled"),
        bounceCheckInEnabled = o.optBooleanOrNull("bounceCheckInEnabled"),
        cameraOnBlockScreens = o.optBooleanOrNull("cameraOnBlockScreens"),
        phoneNudgeEnabled = o.optBooleanOrNull("phoneNudgeEnabled"),
        phoneNudgeThresholdMinutes = o.optIntOrNull("phoneNudgeThresholdMinutes"),
        phoneNudgePauseSeconds = o.optIntOrNull("phoneNudgePauseSeconds"),
        customDelayTitles = o.optStringOrNull("customDelayTitles"),
        customDelaySubtitles = o.optStringOrNull("customDelaySubtitles"),
        customHardBlockMessages = o.optStringOrNull("customHardBlockMessages"),
        dayStartMinute = o.optIntOrNull("dayStartMinute"),
    )

    /**
     * isNull is true both for a missing key and for JSON null, giving Kotlin null either way. Any
     * other value goes through the throwing getter, so a value it cannot read fails the whole
     * item.
     */
    private fun JSONObject.optStringOrNull(name: String): String? = if (isNull(name)) null else getString(name)
    private fun JSONObject.optIntOrNull(name: String): Int? = if (isNull(name)) null else getInt(name)
    private fun JSONObject.optBooleanOrNull(name: String): Boolean? = if (isNull(name)) null else getBoolean(name)
    /**
     * A missing or non-array value gives an empty list. Elements are read with getString, which
     * throws for one it rejects and so fails the item.
     */
    private fun JSONObject.optStringList(name: String): List<String> {
        val array = optJSONArray(name) ?: return emptyList()
        return (0 until array.length()).map { array.getString(it) }
    }

    companion object {
        /** The format written now; a backup from a newer format is refused. */
        const val VERSION = 1
    }
}
