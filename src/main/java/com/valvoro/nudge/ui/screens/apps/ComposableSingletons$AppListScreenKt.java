/*
 * Builds eight composable lambdas once at class load. Each one wraps a stateless
 * ComposableSingletons$AppListScreenKt$lambda_1$1 instance, ids 0 through 7, under a fixed integer
 * key. The app list screen can then pass the same lambda object on every recomposition, so slots
 * that take these lambdas see unchanged content.
 */
package com.valvoro.nudge.ui.screens.apps;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$AppListScreenKt {
    public static final ComposableLambdaImpl lambda_1;
    public static final ComposableLambdaImpl lambda_2;
    public static final ComposableLambdaImpl lambda_3;
    public static final ComposableLambdaImpl lambda_4;
    public static final ComposableLambdaImpl lambda_5;
    public static final ComposableLambdaImpl lambda_6;
    public static final ComposableLambdaImpl lambda_7;
    public static final ComposableLambdaImpl lambda_8;

    static {
        ComposableSingletons$AppListScreenKt$lambda_1$1 titleContent = ComposableSingletons$AppListScreenKt$lambda_1$1.INSTANCE;
        // The integer is this lambda's fixed group key; each of the eight uses a different one,
        // and changing a key changes how the runtime matches the lambda between compositions.
        lambda_1 = new ComposableLambdaImpl(1772511546, titleContent, false);
        ComposableSingletons$AppListScreenKt$lambda_1$1 backIconContent = ComposableSingletons$AppListScreenKt$lambda_1$1.INSTANCE$1;
        lambda_2 = new ComposableLambdaImpl(-729580519, backIconContent, false);
        ComposableSingletons$AppListScreenKt$lambda_1$1 searchPlaceholderContent = ComposableSingletons$AppListScreenKt$lambda_1$1.INSTANCE$2;
        lambda_3 = new ComposableLambdaImpl(325932346, searchPlaceholderContent, false);
        ComposableSingletons$AppListScreenKt$lambda_1$1 searchIconContent = ComposableSingletons$AppListScreenKt$lambda_1$1.INSTANCE$3;
        lambda_4 = new ComposableLambdaImpl(-1067001063, searchIconContent, false);
        ComposableSingletons$AppListScreenKt$lambda_1$1 allAppsIconContent = ComposableSingletons$AppListScreenKt$lambda_1$1.INSTANCE$4;
        lambda_5 = new ComposableLambdaImpl(1329907890, allAppsIconContent, false);
        ComposableSingletons$AppListScreenKt$lambda_1$1 folderIconContent = ComposableSingletons$AppListScreenKt$lambda_1$1.INSTANCE$5;
        lambda_6 = new ComposableLambdaImpl(-1135580138, folderIconContent, false);
        ComposableSingletons$AppListScreenKt$lambda_1$1 blockSeveralTextContent = ComposableSingletons$AppListScreenKt$lambda_1$1.INSTANCE$6;
        lambda_7 = new ComposableLambdaImpl(468395047, blockSeveralTextContent, false);
        ComposableSingletons$AppListScreenKt$lambda_1$1 addIconContent = ComposableSingletons$AppListScreenKt$lambda_1$1.INSTANCE$7;
        // Only ids 0 to 7 are wrapped here; INSTANCE$8 is wrapped by the block-several sheet's
        // singleton class.
        lambda_8 = new ComposableLambdaImpl(-1909190101, addIconContent, false);
    }
}
