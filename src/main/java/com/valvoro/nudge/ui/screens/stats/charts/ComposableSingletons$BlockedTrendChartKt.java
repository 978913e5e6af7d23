/*
 * Exposes one composable lambda, keyed 1061752520, that wraps INSTANCE$1 of the shared lambda
 * class, the variant whose $r8$classId is 1.
 */
package com.valvoro.nudge.ui.screens.stats.charts;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$BlockedTrendChartKt {
    public static final ComposableLambdaImpl lambda_1;

    static {
        ComposableSingletons$WeeklyBarChartKt$lambda_1$1 content = ComposableSingletons$WeeklyBarChartKt$lambda_1$1.INSTANCE$1;
        lambda_1 = new ComposableLambdaImpl(1061752520, content, false);
    }
}
