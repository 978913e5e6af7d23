/*
 * A no-argument callback whose fixed id picks which block-screen activity method each call runs.
 */
package com.valvoro.nudge.ui.overlay

internal class BlockOverlayActionLambda(
    private val activity: BlockOverlayActivity,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Ids 1, 2, 3, 5, 7 and 9 go home without counting a walk-away; 4, 6, 8 and any unlisted
        // id let the blocked app through.
        when (classId) {
            0 -> activity.handleOverlayAction(activity)
            1 -> activity.navigateHome()
            2 -> activity.navigateHome()
            3 -> activity.navigateHome()
            4 -> activity.onTimerComplete()
            5 -> activity.navigateHome()
            6 -> activity.onTimerComplete()
            7 -> activity.navigateHome()
            8 -> activity.onTimerComplete()
            9 -> activity.navigateHome()
            else -> activity.onTimerComplete()
        }
    }
}
