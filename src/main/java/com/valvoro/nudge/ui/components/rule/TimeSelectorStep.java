/*
 * Builds the click action for a time stepper. Each invoke reports a new (hour, minute) pair
 * through onTimeChanged, moving one field forward while passing the other through unchanged. The
 * stored hour and minute are fixed at construction, so repeated invokes on the same object report
 * the same pair.
 */
package com.valvoro.nudge.ui.components.rule;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TimeSelectorStep implements Function0 {
    // Variant 0 steps the hour, any other steps the minutes.
    public final int variant;
    public final Function2 onTimeChanged;
    public final int hour;
    public final int minute;

    public TimeSelectorStep(int hour, int minute, int variant, Function2 onTimeChanged) {
        this.variant = variant;
        this.onTimeChanged = onTimeChanged;
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        Function2 callback = this.onTimeChanged;
        switch (i) {
            case 0: {
                // The hour wraps past 23, so 23 becomes 0 while the minute is passed on as is.
                Integer nextHour = Integer.valueOf((this.hour + 1) % 24);
                Integer currentMinute = Integer.valueOf(this.minute);
                callback.invoke(nextHour, currentMinute);
                return Unit.INSTANCE;
            }
            default: {
                Integer currentHour = Integer.valueOf(this.hour);
                // Minutes move in steps of 15 modulo 60 without carrying into the hour. So 45
                // becomes 0 and 50 becomes 5, with the hour unchanged.
                Integer nextMinute = Integer.valueOf((this.minute + 15) % 60);
                callback.invoke(currentHour, nextMinute);
                return Unit.INSTANCE;
            }
        }
    }
}
