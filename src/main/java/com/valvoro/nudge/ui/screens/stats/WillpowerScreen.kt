/*
 * Keeps the unchanging composable blocks of the willpower screen as shared singletons built once
 * when the object loads, so the same instances are passed on each recomposition. The false flag on
 * each tells the runtime the block captures nothing that needs tracking.
 */
package com.valvoro.nudge.ui.screens.stats

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// ==================== Composable lambda cache ====================

object `ComposableSingletons$WillpowerScreenKt` {

    /**
     * Heading text that needs no inputs.
     */
    @JvmField
    val lambda_1 = composableLambdaInstance(
        -1538038737, false,
        @Composable { Text(text = "Willpower") },
    )

    /**
     * Back arrow with a content description for accessibility.
     */
    @JvmField
    val lambda_2 = composableLambdaInstance(
        -1001363378, false,
        @Composable { Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
        ) },
    )

    /**
     * Spacer of 16 dp that accepts and ignores a LazyItemScope, fitting a lazy list item slot.
     */
    @JvmField
    val lambda_3 = composableLambdaInstance(
        896740432, false,
        @Composable { _: LazyItemScope -> Spacer(modifier = Modifier.height(16.dp)) },
    )
}
