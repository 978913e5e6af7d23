/*
 * A one-string callback whose fixed id picks what happens: ids 0 and 1 only log the reason, and
 * any other id logs it and goes home.
 */
package com.valvoro.nudge.ui.overlay

internal class BlockOverlayFallbackLambda(
    private val activity: BlockOverlayActivity,
    private val classId: Int,
) : (String) -> Unit {
    override fun invoke(value: String) {
        when (classId) {
            0 -> activity.nudgeLogger.i("block screen camera fallback: $value")
            1 -> activity.nudgeLogger.i("mirror fallback to delay: $value")
            2 -> activity.navigateHome(value)
            else -> activity.navigateHome(value)
        }
    }
}
