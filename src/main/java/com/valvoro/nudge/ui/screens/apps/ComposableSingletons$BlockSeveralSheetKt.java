/*
 * Wraps INSTANCE$8, the default-branch getKeyboardArrowRight icon slot, into one composable lambda
 * at class load, so the block-several sheet shares a single object across recompositions.
 */
package com.valvoro.nudge.ui.screens.apps;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$BlockSeveralSheetKt {
    public static final ComposableLambdaImpl lambda_1;

    static {
        ComposableSingletons$AppListScreenKt$lambda_1$1 arrowIconContent = ComposableSingletons$AppListScreenKt$lambda_1$1.INSTANCE$8;
        lambda_1 = new ComposableLambdaImpl(1161408755, arrowIconContent, false);
    }
}
