/*
 * Holds a single static composable wrapper around the title lambda singleton, and every reader of
 * the field reuses it.
 */
package com.valvoro.nudge.ui.screens.home;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class HomeScreenComposables {
   public static final ComposableLambdaImpl titleLambda = new ComposableLambdaImpl(-737159993, HomeScreenTitleLambda.INSTANCE, false);
}
