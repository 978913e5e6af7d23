/*
 * Holds fixed pieces of Compose UI as lambda fields on two objects, so each piece is created once
 * and can be handed to other composables as slot content. None of them takes parameters or keeps
 * state. They only draw Material icons and text, reading colors and type styles from the current
 * MaterialTheme when composed.
 */
package com.valvoro.nudge.ui.redirect

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$RedirectAppPickerSheetKt` {
  @JvmField
  val lambda_1: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = null,
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text(text = "Remove")
  }
  @JvmField
  val lambda_2: @Composable () -> Unit = {
    Text(text = "Search apps\u2026")
  }
  /**
   * A null contentDescription marks this icon as decorative, so accessibility services skip it.
   */
  @JvmField
  val lambda_3: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Search,
      contentDescription = null,
    )
  }
  /**
   * Unlike the other icons here, this one has a description, so screen readers announce the mark.
   * Its tint follows the theme's primary color.
   */
  @JvmField
  val lambda_4: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Check,
      contentDescription = "Current choice",
      tint = MaterialTheme.colorScheme.primary,
    )
  }
  /**
   * The LazyItemScope receiver means this note is emitted as an item inside a lazy list.
   */
  @JvmField
  val lambda_5: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = "Apps you block, and apps on your Nuke list, are not offered: going there would only meet another block.",
      style = MaterialTheme.typography.bodySmall,
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      modifier = Modifier.padding(
        horizontal = 24.dp, vertical = 16.dp,
      ),
    )
  }
}
internal object `ComposableSingletons$RedirectAppSettingsKt` {
  @JvmField
  val lambda_1: @Composable () -> Unit = {
    Text(text = "Redirect app")
  }
}
