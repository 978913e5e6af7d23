/*
 * Holds fixed composable lambdas for the group editor: button labels, dialog titles and messages,
 * and icons. Each is a field created once with the object, so the same lambda instance can be
 * passed on every recomposition. Lambdas with a RowScope receiver fit Material3 button content
 * slots, and the others fit plain slots such as dialog titles or icons.
 */
package com.valvoro.nudge.ui.screens.groups

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valvoro.nudge.ui.components.TonalIcon
import com.valvoro.nudge.ui.components.allAppsIcon

/** Stateless composable lambdas used by the group editor screen. */
internal object `ComposableSingletons$GroupEditorScreenKt` {
  /**
   * The RowScope receiver matches the content parameter of Material3 buttons, so this label can be
   * passed straight into one.
   */
  val lambda_1: @Composable RowScope.() -> Unit = {
    Text("Discard")
  }

  val lambda_2: @Composable RowScope.() -> Unit = {
    Text("Keep editing")
  }

  val lambda_3: @Composable () -> Unit = {
    Text("Discard changes?")
  }

  public val lambda_4: @Composable RowScope.() -> Unit = {
    Text("Delete")
  }

  public val lambda_5: @Composable RowScope.() -> Unit = {
    Text("Cancel")
  }

  val lambda_6: @Composable () -> Unit = {
    Text("Delete this group?")
  }

  val lambda_7: @Composable () -> Unit = {
    Text("Its apps will no longer be blocked by this group.")
  }

  /**
   * Unlike the check and arrow icons below, this icon has a content description, so screen readers
   * announce it as Back.
   */
  val lambda_8: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
  }

  val lambda_9: @Composable RowScope.() -> Unit = {
    Text("Save")
  }

  public val lambda_10: @Composable () -> Unit = {
    Text("Name")
  }

  val lambda_11: @Composable RowScope.() -> Unit = {
    Text("Delete group")
  }

  /**
   * FilterChipDefaults.IconSize gives the check the size a chip expects for its leading icon.
   */
  val lambda_12: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Check, contentDescription = null, modifier = Modifier.size(FilterChipDefaults.IconSize))
  }

  val lambda_13: @Composable RowScope.() -> Unit = {
    Text("Add back")
  }

  val lambda_14: @Composable () -> Unit = {
    TonalIcon(allAppsIcon)
  }

  /**
   * The tint comes from the current theme's color scheme when composed, so it follows theme
   * changes.
   */
  val lambda_15: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
  }
}
