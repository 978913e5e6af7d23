/*
 * Carries the outcome of an import: the parsed rules, groups, history and optional settings,
 * rejection counts and reasons per category, the format version, and an error message.
 */
package com.valvoro.nudge.data.export

data class ImportResult(
    val rules: List<ExportedRule>,
    val groups: List<ExportedGroup>,
    val version: Int,
    val error: String?,
    val invalidCount: Int,
    val invalidReasons: List<String>,
    val history: List<ExportedHistoryEvent>,
    val invalidHistoryCount: Int,
    val invalidHistoryReasons: List<String>,
    val settings: ExportedSettings?,
    val invalidSettingsCount: Int,
    val invalidSettingsReasons: List<String>
) {
    /**
     * Builds a failure result in which every list is empty, every count is zero and settings is
     * null, so only version and error carry data.
     */
    constructor(version: Int, error: String) : this(
        rules = emptyList(),
        groups = emptyList(),
        version = version,
        error = error,
        invalidCount = 0,
        invalidReasons = emptyList(),
        history = emptyList(),
        invalidHistoryCount = 0,
        invalidHistoryReasons = emptyList(),
        settings = null,
        invalidSettingsCount = 0,
        invalidSettingsReasons = emptyList()
    )
}
