package com.valvoro.nudge.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Shows the allowed range as "min-max". */
@Composable
internal fun CustomTimeDialogSupportingText(min: Int, max: Int) {
    // With min 5 and max 120 this reads "5-120", with no spaces around the hyphen.
    Text("$min-$max")
}
