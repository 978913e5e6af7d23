package com.valvoro.nudge.service

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The view classes Nudge's own overlay windows are built from (covers, counter, time-remaining
 * pill), so the service can tell its own windows from the app's by their class names.
 */
object AwarenessOverlayWindow {
    class Container(context: Context) : LinearLayout(context)

    class Label(context: Context) : TextView(context)
}
