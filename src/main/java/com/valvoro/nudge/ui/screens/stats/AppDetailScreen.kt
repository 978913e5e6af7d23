/*
 * Keeps composable lambdas that capture no values as single shared instances, so callers hand the
 * same object to each recomposition rather than allocating a new one. Every field is built once
 * when the object initializes.
 */
package com.valvoro.nudge.ui.screens.stats

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// ==================== Composable lambda cache ====================

object `ComposableSingletons$AppDetailScreenKt` {

    /**
     * Back arrow icon labelled for screen readers through its content description.
     */
    @JvmField
    val lambda_1 = composableLambdaInstance(
        274703057, false,
        @Composable { Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
        ) },
    )

    /**
     * Blank 16 dp gap; the unused LazyItemScope parameter lets it fill a lazy list item slot.
     */
    @JvmField
    val lambda_2 = composableLambdaInstance(
        -2122160429, false,
        @Composable { _: LazyItemScope -> Spacer(modifier = Modifier.height(16.dp)) },
    )
}
