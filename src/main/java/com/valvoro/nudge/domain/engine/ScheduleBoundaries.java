/*
 * Wraps one ScheduleEvaluator reference, supplied once through the constructor and never changed.
 */
package com.valvoro.nudge.domain.engine;

public final class ScheduleBoundaries {
    public final ScheduleEvaluator scheduleEvaluator;

    public ScheduleBoundaries(ScheduleEvaluator scheduleEvaluator) {
        this.scheduleEvaluator = scheduleEvaluator;
    }
}
