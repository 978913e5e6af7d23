/*
 * Groups the settings section of an export into one data class, giving value equality and copy
 * from Kotlin's data class. The only behaviour it adds is isEmpty, which tells whether any setting
 * at all is present.
 */
package com.valvoro.nudge.data.export

/**
 * Settings carried in an export. Every field is optional; a null field was not
 * exported.
 */
data class ExportedSettings(
    val contentFilterEnabled: Boolean?,
    val contentFilterMode: String?,
    val contentFilterStrictKeywords: Boolean?,
    val contentFilterAllowlist: List<String>?,
    val contentFilterBlocklist: List<String>?,
    val strictModeEnabled: Boolean?,
    val strictModeChallengeLength: Int?,
    val emergencyPassEnabled: Boolean?,
    val bounceCheckInEnabled: Boolean?,
    val cameraOnBlockScreens: Boolean?,
    val phoneNudgeEnabled: Boolean?,
    val phoneNudgeThresholdMinutes: Int?,
    val phoneNudgePauseSeconds: Int?,
    val customDelayTitles: String?,
    val customDelaySubtitles: String?,
    val customHardBlockMessages: String?,
    val dayStartMinute: Int?
) {
    /**
     * Returns true only when all seventeen fields are null. Any single non-null value makes it
     * false, even false, zero or an empty list, so settings holding just dayStartMinute = 0 count
     * as non-empty.
     */
    fun isEmpty(): Boolean =
        contentFilterEnabled == null &&
        contentFilterMode == null &&
        contentFilterStrictKeywords == null &&
        contentFilterAllowlist == null &&
        contentFilterBlocklist == null &&
        strictModeEnabled == null &&
        strictModeChallengeLength == null &&
        emergencyPassEnabled == null &&
        bounceCheckInEnabled == null &&
        cameraOnBlockScreens == null &&
        phoneNudgeEnabled == null &&
        phoneNudgeThresholdMinutes == null &&
        phoneNudgePauseSeconds == null &&
        customDelayTitles == null &&
        customDelaySubtitles == null &&
        customHardBlockMessages == null &&
        dayStartMinute == null
}
