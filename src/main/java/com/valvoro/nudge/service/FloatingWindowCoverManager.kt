/*
 * Draws one accessibility-overlay window that covers a floating app window's bounds and moves or
 * removes it on request. Each FloatingCoverEffect goes through apply: Show is run on the main
 * thread by showOrMove, which moves the existing view or adds a new one, and Hide is handled by
 * hideOnMainThread, which removes the view and clears the state. setServiceContext must be called
 * before a Show, or the show is skipped. The view, window manager, covered package and bounds are
 * shared state that reset clears together. Separately, a thread-safe set records the window ids
 * passed to noteBackPressed.
 */
package com.valvoro.nudge.service

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.valvoro.nudge.domain.logging.NudgeLog
import com.valvoro.nudge.domain.windows.FloatingCoverEffect
import com.valvoro.nudge.domain.windows.WindowBounds
import com.valvoro.nudge.util.NudgeLogger
import java.util.concurrent.ConcurrentHashMap

/**
 * onCloseRequested runs when the user taps the close label on the cover.
 */
class FloatingWindowCoverManager(
    logger: NudgeLogger,
    private val onCloseRequested: () -> Unit,
) {
    private val logger: NudgeLog = NudgeLogger.TaggedLog(logger, "FloatingWindowCover")
    /**
     * Ids are only ever added here. backPressedWindows returns this live set itself, not a
     * snapshot.
     */
    private val backPressed = ConcurrentHashMap.newKeySet<Int>()

    /**
     * Volatile so that callers on other threads see the values written inside main-thread actions.
     */
    @Volatile
    private var serviceContext: Context? = null
    /**
     * Touched only from actions run through onMainThread, together with view.
     */
    private var windowManager: WindowManager? = null
    private var view: View? = null

    @Volatile
    private var coveredPackage: String? = null

    @Volatile
    private var shownBounds: WindowBounds? = null

    /**
     * Null if creating the handler throws. In that case onMainThread runs every action inline.
     */
    private val mainHandler: Handler? by lazy { runCatching { Handler(Looper.getMainLooper()) }.getOrNull() }

    /** Builds the cover view for a context and a close callback. */
    internal var coverViewFactory: (Context, () -> Unit) -> View = ::buildCoverView

    fun noteBackPressed(windowId: Int) {
        backPressed.add(windowId)
    }

    fun backPressedWindows(): Set<Int> = backPressed

    fun setServiceContext(ctx: Context) {
        serviceContext = ctx
    }

    fun clearServiceContext() {
        // Removal uses the stored windowManager, not the context, so a posted hide still works
        // after the context is cleared.
        hide()
        serviceContext = null
    }

    fun apply(effect: FloatingCoverEffect) {
        // None does nothing. Show is moved to the main thread here, and Hide does the same inside
        // hide().
        when (effect) {
            is FloatingCoverEffect.None -> Unit
            is FloatingCoverEffect.Hide -> hide()
            is FloatingCoverEffect.Show -> onMainThread { showOrMove(effect.packageName, effect.bounds) }
        }
    }

    /**
     * Does nothing when no cover is shown or when the cover belongs to a different package.
     */
    fun hideIfCovering(packageName: String) {
        if (coveredPackage == packageName) {
            hide()
        }
    }

    fun coveredPackage(): String? = coveredPackage

    fun shownBounds(): WindowBounds? = shownBounds

    fun hide() {
        onMainThread { hideOnMainThread() }
    }

    private fun showOrMove(packageName: String, bounds: WindowBounds) {
        val existing = view
        if (existing != null) {
            // Uses WindowBounds equality to skip a redundant updateViewLayout when nothing has
            // changed.
            if (coveredPackage == packageName && shownBounds == bounds) return
            try {
                windowManager?.updateViewLayout(existing, layoutParamsFor(bounds))
                coveredPackage = packageName
                shownBounds = bounds
                logger.d("floating cover moved package=$packageName bounds=$bounds")
            } catch (error: Exception) {
                logger.w("floating cover move failed package=$packageName", error)
                // If the move fails, the cover is removed entirely instead of being left at stale
                // bounds.
                hideOnMainThread()
            }
            return
        }
        val ctx = serviceContext
        if (ctx == null) {
            // State stays empty, so a later Show with a context set will try again.
            logger.w("floating cover show skipped reason=no_service_context", null)
            return
        }
        try {
            val manager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val overlay = coverViewFactory(ctx) { onCloseRequested() }
            manager.addView(overlay, layoutParamsFor(bounds))
            // Fields are assigned only after addView succeeds. If addView throws, reset leaves no
            // half-shown state behind.
            windowManager = manager
            view = overlay
            coveredPackage = packageName
            shownBounds = bounds
            logger.i("floating cover shown package=$packageName bounds=$bounds")
        } catch (error: Exception) {
            logger.w("floating cover show failed package=$packageName", error)
            reset()
        }
    }

    private fun hideOnMainThread() {
        val existing = view ?: return
        try {
            windowManager?.removeView(existing)
        } catch (error: Exception) {
            logger.w("floating cover hide failed", error)
        }
        // The package is captured before reset clears it, so that it can be logged.
        val packageName = coveredPackage
        // Runs even if removeView threw, so the manager never stays stuck believing a cover is
        // shown.
        reset()
        logger.i("floating cover hidden package=$packageName")
    }

    private fun reset() {
        windowManager = null
        view = null
        coveredPackage = null
        shownBounds = null
    }

    private fun onMainThread(action: () -> Unit) {
        val handler = mainHandler
        // Runs inline when already on the main thread or when no handler exists. Otherwise the
        // action is posted and runs later.
        if (handler == null || isMainThread()) {
            action()
        } else {
            handler.post { action() }
        }
    }

    /**
     * If the Looper calls throw, the current thread is treated as the main thread, so the action
     * runs inline.
     */
    private fun isMainThread(): Boolean =
        runCatching { Looper.myLooper() == Looper.getMainLooper() }.getOrDefault(true)

    internal fun layoutParamsFor(bounds: WindowBounds): WindowManager.LayoutParams =
        WindowManager.LayoutParams().apply {
            // Example: bounds left 100, top 200, right 500, bottom 800 give width 400, height 600,
            // x 100 and y 200. Gravity TOP or START makes x and y offsets from the top-left
            // corner.
            width = bounds.right - bounds.left
            height = bounds.bottom - bounds.top
            // The window manager only accepts this window type from an accessibility service
            // context.
            type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
            // Not focusable, so key input and focus stay with the windows beneath. The layout
            // flags let the cover be placed at raw screen coordinates, including areas past the
            // screen edges.
            flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            format = PixelFormat.TRANSLUCENT
            gravity = Gravity.TOP or Gravity.START
            x = bounds.left
            y = bounds.top
        }

    private companion object {
        const val SCRIM = 0xF2111318.toInt()
        const val TEXT = 0xFFF3F1EC.toInt()
        const val MUTED = 0xFFB9B6AE.toInt()
        const val BUTTON = 0xFF2B2F36.toInt()

        /**
         * Converts dp to pixels and truncates the result. For example, 24 dp at density 2.0 gives
         * 48 px.
         */
        private fun dp(ctx: Context, value: Float) = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, value, ctx.resources.displayMetrics,
        ).toInt()

        @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
        fun buildCoverView(ctx: Context, onClose: () -> Unit): View =
            AwarenessOverlayWindow.Container(ctx).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setBackgroundColor(SCRIM)
                setPadding(dp(ctx, 24f), dp(ctx, 24f), dp(ctx, 24f), dp(ctx, 24f))
                isClickable = true
                // Consume touches so they never fall through to the floating window itself.
                setOnTouchListener { _, _ -> true }
                // This text is what accessibility services announce for the whole cover.
                contentDescription = "Blocked by Nudge"
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES

                addView(
                    AwarenessOverlayWindow.Label(ctx).apply {
                        text = "Blocked by Nudge"
                        setTextColor(TEXT)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                        gravity = Gravity.CENTER
                    },
                )
                addView(
                    AwarenessOverlayWindow.Label(ctx).apply {
                        text = "This app is blocked right now, floating window included."
                        setTextColor(MUTED)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        gravity = Gravity.CENTER
                        setPadding(0, dp(ctx, 8f), 0, dp(ctx, 20f))
                    },
                )
                // This label works as the close button. Its 48 dp minimum height keeps the touch
                // target usable, and its click listener receives touches before the container's
                // consuming listener does.
                addView(
                    AwarenessOverlayWindow.Label(ctx).apply {
                        text = "Close window"
                        setTextColor(TEXT)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                        gravity = Gravity.CENTER
                        setBackgroundColor(BUTTON)
                        setPadding(dp(ctx, 20f), dp(ctx, 12f), dp(ctx, 20f), dp(ctx, 12f))
                        minHeight = dp(ctx, 48f)
                        isClickable = true
                        setOnClickListener { onClose() }
                    },
                )
            }
    }
}
