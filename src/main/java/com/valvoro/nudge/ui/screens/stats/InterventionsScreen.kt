/*
 * Supplies the fixed composable pieces of the interventions screen as shared singletons, built
 * once on first access of the object and reused across recompositions. Each pairs an integer group
 * key with a false tracked flag, because the block reads no captured state that could change.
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

object `ComposableSingletons$InterventionsScreenKt` {

    /**
     * Static title text; with no inputs, one instance serves every call.
     */
    @JvmField
    val lambda_1 = composableLambdaInstance(
        -1959911436, false,
        @Composable { Text(text = "Interventions") },
    )

    /**
     * Back arrow icon whose content description keeps it announced to accessibility services.
     */
    @JvmField
    val lambda_2 = composableLambdaInstance(
        -2052919917, false,
        @Composable { Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
        ) },
    )

    /**
     * Vertical 16 dp spacer that accepts the LazyItemScope of a lazy list item and ignores it.
     */
    @JvmField
    val lambda_3 = composableLambdaInstance(
        -2117747051, false,
        @Composable { _: LazyItemScope -> Spacer(modifier = Modifier.height(16.dp)) },
    )
}
