/*
 * Keeps a per-package count of today's opens and drives one floating label that shows it.
 * onAppOpened and opensToday read or update the count map while holding its lock, and they reset
 * it first whenever the local day has changed. show and hide go through onMainThread before they
 * touch the window, so label and windowManager are changed from one place. Each show re-arms the
 * single delayed hideLater. A service context set before showing is used to add the window;
 * otherwise appContext is used.
 */
package com.valvoro.nudge.service

import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.WindowManager
import com.valvoro.nudge.domain.logging.NudgeLog
import com.valvoro.nudge.util.NudgeLogger
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Counts the day's opens of each ruled app and, when the rule shows a counter, flashes "Open #N
 * today" at the top of the screen for [VISIBLE_MS]. The count starts again each local day.
 */
class CounterOverlayManager(
    private val appContext: Context,
    logger: NudgeLogger,
) {
    private val logger: NudgeLog = NudgeLogger.TaggedLog(logger, "CounterOverlay")

    /**
     * Maps each package name to its opens today. It is also the lock for every read or write of
     * the map and of day, so rollDay only ever runs inside it.
     */
    private val opens = HashMap<String, Int>()
    /**
     * The local date the counts belong to. It is null before the first call, so the first rollDay
     * always clears the map and sets the date.
     */
    private var day: LocalDate? = null

    /**
     * Set and cleared by the accessibility service. show prefers it over appContext when it adds
     * the window.
     */
    @Volatile
    private var serviceContext: Context? = null
    private var windowManager: WindowManager? = null
    private var label: AwarenessOverlayWindow.Label? = null

    /**
     * Null when no main Looper can be reached (runCatching). In that case onMainThread runs
     * actions inline and no auto-hide is posted.
     */
    private val mainHandler: Handler? by lazy { runCatching { Handler(Looper.getMainLooper()) }.getOrNull() }
    /**
     * One Runnable instance, so removeCallbacks cancels exactly the pending auto-hide.
     */
    private val hideLater = Runnable { hide() }

    fun setServiceContext(ctx: Context) {
        serviceContext = ctx
    }

    fun clearServiceContext() {
        hide()
        serviceContext = null
    }

    /**
     * [packageName] came to the front as a new open. Counts it and shows the counter when
     * [showCounter]. Returns today's opens, this one included.
     */
    fun onAppOpened(packageName: String, showCounter: Boolean, nowMs: Long = System.currentTimeMillis()): Int {
        val count = synchronized(opens) {
            // Reset before counting. A count of 5 whose last open was at 23:59, followed by an
            // open at 00:01 the next local day, gives 1, not 6.
            rollDay(nowMs)
            val next = (opens[packageName] ?: 0) + 1
            opens[packageName] = next
            next
        }
        logger.d("open counted package=$packageName count=$count")
        if (showCounter) show("Open #$count today")
        return count
    }

    /** Today's opens of [packageName] so far. */
    fun opensToday(packageName: String, nowMs: Long = System.currentTimeMillis()): Int =
        synchronized(opens) {
            rollDay(nowMs)
            opens[packageName] ?: 0
        }

    fun isVisible(): Boolean = label != null

    /** The text on screen, or null when the counter is hidden. */
    fun shownText(): String? = label?.text?.toString()

    fun hide() {
        onMainThread {
            mainHandler?.removeCallbacks(hideLater)
            val existing = label ?: return@onMainThread
            try {
                windowManager?.removeView(existing)
            } catch (error: Exception) {
                logger.w("counter hide failed", error)
            }
            // Cleared even when removeView threw, so the next show builds a fresh label and does
            // not reuse the old one.
            label = null
            windowManager = null
        }
    }

    private fun rollDay(nowMs: Long) {
        val today = Instant.ofEpochMilli(nowMs).atZone(ZoneId.systemDefault()).toLocalDate()
        if (day != today) {
            opens.clear()
            day = today
        }
    }

    private fun show(text: String) {
        onMainThread {
            val existing = label
            // A label already on screen only gets its text replaced. A second open while it is
            // visible updates the number without adding another window.
            if (existing != null) {
                existing.text = text
            } else {
                val ctx = serviceContext ?: appContext
                try {
                    val manager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val view = AwarenessOverlayWindow.Label(ctx).apply {
                        this.text = text
                        setTextColor(TEXT)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        setBackgroundColor(PILL)
                        val padding = dp(ctx, 8f)
                        setPadding(padding * 2, padding, padding * 2, padding)
                    }
                    manager.addView(view, layoutParams(ctx))
                    windowManager = manager
                    label = view
                } catch (error: Exception) {
                    logger.w("counter show failed", error)
                    // Nothing was added, so no hide is scheduled.
                    return@onMainThread
                }
            }
            // Each show restarts the countdown. Opens at 0 s and at 2 s keep the label up until 5
            // s.
            mainHandler?.removeCallbacks(hideLater)
            mainHandler?.postDelayed(hideLater, VISIBLE_MS)
        }
    }

    private fun onMainThread(action: () -> Unit) {
        val handler = mainHandler
        // Runs inline when already on the main thread, which keeps call order for main-thread
        // callers; otherwise the action is posted to the main queue.
        if (handler == null || Looper.myLooper() == Looper.getMainLooper()) action() else handler.post { action() }
    }

    private fun layoutParams(ctx: Context) = WindowManager.LayoutParams().apply {
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        format = PixelFormat.TRANSLUCENT
        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        // Placed 72 dp below the top, centered. It takes neither focus nor touches, so input
        // reaches the app below.
        y = dp(ctx, 72f)
    }

    private companion object {
        const val VISIBLE_MS = 3_000L
        const val PILL = 0xCC111318.toInt()
        const val TEXT = 0xFFF3F1EC.toInt()

        fun dp(ctx: Context, value: Float) = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, value, ctx.resources.displayMetrics,
        ).toInt()
    }
}
