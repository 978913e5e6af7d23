/*
 * Wraps content height and scrolls vertically, with scrolling enabled only while the content
 * overflows (maxValue above zero).
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier

fun Modifier.overlayContentScroll(
    scroll: androidx.compose.foundation.ScrollState,
): Modifier = this.wrapContentHeight().verticalScroll(scroll, enabled = scroll.maxValue > 0)
