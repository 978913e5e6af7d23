package com.valvoro.nudge.ui.screens.groups

// Lambda wrapper class for GroupEditorScreen
class ScheduleTimePicked(
    val kind: Int,
    val callback: Function1<*, *>,
) : Function2<Int, Int, Unit> {
    /**
     * Turns a picked hour and minute into a form update that is handed to callback.
     */
    override fun invoke(hour: Int, minute: Int) {
        @Suppress("UNCHECKED_CAST")
        val callback = this.callback as (Any) -> Any?
        when (kind) {
            // kind maps in reverse onto ScheduleMinuteUpdate: 0→3 (GroupRuleForm start),
            // 1→2, 2→1, anything else→0 (GroupRuleForm end).
            0 -> {
                callback(ScheduleMinuteUpdate(hour, minute, 3))
            }
            1 -> {
                callback(ScheduleMinuteUpdate(hour, minute, 2))
            }
            2 -> {
                callback(ScheduleMinuteUpdate(hour, minute, 1))
            }
            else -> {
                callback(ScheduleMinuteUpdate(hour, minute, 0))
            }
        }
    }
}
