/*
 * Exposes one composable lambda, keyed 1620327051, that wraps INSTANCE, the variant of the shared
 * lambda class whose $r8$classId is 0.
 */
package com.valvoro.nudge.ui.screens.stats.charts;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$WeeklyBarChartKt {
    public static final ComposableLambdaImpl lambda_1;

    static {
        ComposableSingletons$WeeklyBarChartKt$lambda_1$1 content = ComposableSingletons$WeeklyBarChartKt$lambda_1$1.INSTANCE;
        lambda_1 = new ComposableLambdaImpl(1620327051, content, false);
    }
}
