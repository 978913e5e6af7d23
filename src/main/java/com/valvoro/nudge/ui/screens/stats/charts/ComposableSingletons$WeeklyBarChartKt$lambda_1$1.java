/*
 * Implements two empty composable bodies in one class: $r8$classId picks the branch, and both
 * branches only let the composer skip the group when nothing changed, emitting no content.
 */
package com.valvoro.nudge.ui.screens.stats.charts;

import androidx.compose.runtime.ComposerImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$WeeklyBarChartKt$lambda_1$1 implements Function2 {
    public static final ComposableSingletons$WeeklyBarChartKt$lambda_1$1 INSTANCE = new ComposableSingletons$WeeklyBarChartKt$lambda_1$1(0);
    public static final ComposableSingletons$WeeklyBarChartKt$lambda_1$1 INSTANCE$1 = new ComposableSingletons$WeeklyBarChartKt$lambda_1$1(1);
    /**
     * Set to 0 for INSTANCE, used by ComposableSingletons$WeeklyBarChartKt, and to 1 for
     * INSTANCE$1, used by ComposableSingletons$BlockedTrendChartKt.
     */
    public final int $r8$classId;

    public ComposableSingletons$WeeklyBarChartKt$lambda_1$1(int i) {
        this.$r8$classId = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                ComposerImpl composerImpl = (ComposerImpl) obj;
                // Skips only when the low two bits of the flags equal 2 and the composer is
                // skipping; flags 6 give 6 & 3 = 2, while flags 1 give 1 and fall through.
                if ((((Number) obj2).intValue() & 3) == 2 && composerImpl.getSkipping()) {
                    composerImpl.skipToGroupEnd();
                }
                break;
            default:
                ComposerImpl composerImpl2 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composerImpl2.getSkipping()) {
                    composerImpl2.skipToGroupEnd();
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
