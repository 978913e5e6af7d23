package com.valvoro.nudge.service

import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.WindowManager
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.domain.logging.NudgeLog
import com.valvoro.nudge.util.NudgeLogger

/**
 * The time-remaining pill: a small label at the top of the screen showing what is left of the
 * app's daily limit, or the seconds of nuke grace before the app is closed.
 */
class TimeRemainingOverlayManager(
    private val appContext: Context,
    logger: NudgeLogger,
) : TimeRemainingOverlayManagerApi {
    private val logger: NudgeLog = NudgeLogger.TaggedLog(logger, "TimeRemaining")

    @Volatile
    private var serviceContext: Context? = null
    private var windowManager: WindowManager? = null
    private var pill: AwarenessOverlayWindow.Label? = null

    /** The text the pill shows, or would show once [show] is called. */
    @Volatile
    var text: String = ""
        private set

    private val mainHandler: Handler? by lazy { runCatching { Handler(Looper.getMainLooper()) }.getOrNull() }

    /** The accessibility service's context; overlay windows can only be added through it. */
    fun setServiceContext(ctx: Context) {
        serviceContext = ctx
    }

    fun clearServiceContext() {
        hide()
        serviceContext = null
    }

    override fun isVisible(): Boolean = pill != null

    override fun updateTimeRemaining(totalRemaining: Long?, nukeGraceSeconds: Int?) {
        // Nuke grace wins over the daily limit: the app is about to be closed either way.
        text = when {
            nukeGraceSeconds != null -> "Nuke in ${nukeGraceSeconds}s"
            totalRemaining != null -> "${TimeTracker.formatDuration(totalRemaining.coerceAtLeast(0L))} left"
            else -> ""
        }
        onMainThread { pill?.text = text }
    }

    override fun show() {
        onMainThread {
            if (pill != null) return@onMainThread
            val ctx = serviceContext ?: appContext
            try {
                val manager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val label = AwarenessOverlayWindow.Label(ctx).apply {
                    text = this@TimeRemainingOverlayManager.text
                    setTextColor(TEXT)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    setBackgroundColor(PILL)
                    val padding = dp(ctx, 6f)
                    setPadding(padding * 2, padding, padding * 2, padding)
                }
                manager.addView(label, layoutParams(ctx))
                windowManager = manager
                pill = label
                logger.d("time remaining shown text=$text")
            } catch (error: Exception) {
                logger.w("time remaining show failed", error)
            }
        }
    }

    override fun hide() {
        onMainThread {
            val existing = pill ?: return@onMainThread
            try {
                windowManager?.removeView(existing)
            } catch (error: Exception) {
                logger.w("time remaining hide failed", error)
            }
            pill = null
            windowManager = null
        }
    }

    private fun onMainThread(action: () -> Unit) {
        val handler = mainHandler
        if (handler == null || Looper.myLooper() == Looper.getMainLooper()) action() else handler.post { action() }
    }

    private fun layoutParams(ctx: Context) = WindowManager.LayoutParams().apply {
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
        // The pill only shows; touches go through to the app.
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        format = PixelFormat.TRANSLUCENT
        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        y = dp(ctx, 32f)
    }

    private companion object {
        const val PILL = 0xCC111318.toInt()
        const val TEXT = 0xFFF3F1EC.toInt()

        fun dp(ctx: Context, value: Float) = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, value, ctx.resources.displayMetrics,
        ).toInt()
    }
}
