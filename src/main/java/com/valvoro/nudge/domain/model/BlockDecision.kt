package com.valvoro.nudge.domain.model

/**
 * What to do about the app (or in-app [feature]) in front: whether to block it, how ([mode],
 * [delaySeconds]), which rule decided ([ruleName]) and until when ([blockUntilMs], null when the
 * block has no known end). [daily] marks a used-up daily limit, [nuke] a Nuke session.
 * [dailyLimitMinutes] and [dailyTimeRemainingMs] describe the tightest daily limit that applies,
 * blocking or not. [grayscale] is set when an active rule asks for it.
 */
data class BlockDecision(
    val shouldBlock: Boolean,
    val mode: BlockMode,
    val delaySeconds: Int = 0,
    val ruleName: String? = null,
    val blockUntilMs: Long? = null,
    val dailyLimitMinutes: Int? = null,
    val dailyTimeRemainingMs: Long? = null,
    val daily: Boolean = false,
    val nuke: Boolean = false,
    val grayscale: Boolean = false,
    val feature: String? = null,
) {
    companion object {
        /** Nothing stands between the person and the app. */
        val ALLOW = BlockDecision(shouldBlock = false, mode = BlockMode.NONE)
    }
}
