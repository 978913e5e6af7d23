/*
 * Defines three shared composable row-content lambdas, each showing one fixed text label.
 */
package com.valvoro.nudge.ui.screens.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@JvmField
val lambda_1: @Composable RowScope.() -> Unit = {
    Text("Next")
}

@JvmField
val lambda_2: @Composable RowScope.() -> Unit = {
    Text("Get Started")
}

@JvmField
val lambda_3: @Composable RowScope.() -> Unit = {
    Text("Grant Permission")
}
