/*
 * Stores the fixed composable pieces of the usage stats screen as singletons built once at object
 * initialization, so the title, navigation icons, spacer and chip content passed into other
 * composables keep the same identity between recompositions. Each lambda is registered with its
 * own integer group key and an untracked flag, since none of the blocks captures values that could
 * change.
 */
package com.valvoro.nudge.ui.screens.stats

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.outlined.Today
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// ==================== Composable lambda cache ====================

object `ComposableSingletons$StatsScreenKt` {

    /**
     * Title text with no inputs.
     */
    @JvmField
    val lambda_1 = composableLambdaInstance(
        -1806331888, false,
        @Composable { Text(text = "Usage Stats") },
    )

    /**
     * Back arrow with a spoken label.
     */
    @JvmField
    val lambda_2 = composableLambdaInstance(
        540764783, false,
        @Composable { Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
        ) },
    )

    /**
     * 16 dp vertical gap usable as a lazy list item, the LazyItemScope argument being unused.
     */
    @JvmField
    val lambda_3 = composableLambdaInstance(
        -278124878, false,
        @Composable { _: LazyItemScope -> Spacer(modifier = Modifier.height(16.dp)) },
    )

    /**
     * Left arrow for moving to the previous day; its tint is read from the current MaterialTheme
     * each time it is composed, not when the singleton is created, so theme changes still apply.
     */
    @JvmField
    val lambda_4 = composableLambdaInstance(
        484180460, false,
        @Composable { Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
            contentDescription = "Previous day",
            tint = MaterialTheme.colorScheme.onSurface,
        ) },
    )

    /**
     * Label text for returning to the current day.
     */
    @JvmField
    val lambda_5 = composableLambdaInstance(
        500308303, false,
        @Composable { Text("Back to today") },
    )

    /**
     * Today icon sized to the assist chip icon size; its null content description leaves it out of
     * accessibility announcements.
     */
    @JvmField
    val lambda_6 = composableLambdaInstance(
        655919660, false,
        @Composable { Icon(
            imageVector = Icons.Outlined.Today,
            contentDescription = null,
            modifier = Modifier.size(AssistChipDefaults.IconSize),
        ) },
    )
}
