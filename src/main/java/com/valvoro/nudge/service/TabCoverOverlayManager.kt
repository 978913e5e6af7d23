/*
 * Keeps at most one opaque, touch-consuming accessibility-overlay window over a rectangle of
 * another app's screen, and shows, moves or removes it on request. apply turns a Show into a
 * main-thread Runnable that runs at once or is posted after the debounce, replacing any Show still
 * waiting; hide and leaving foreground signals remove the window. The view, window manager and
 * placement fields change inside onMainThread blocks, and reset clears them together, so
 * isVisible, coveredPackage and shownPlacement agree. A new window is added through the service
 * context when one is set, else through the application context.
 */
package com.valvoro.nudge.service

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.valvoro.nudge.domain.events.ForegroundSignal
import com.valvoro.nudge.domain.logging.NudgeLog
import com.valvoro.nudge.domain.surfaces.TabCoverEffect
import com.valvoro.nudge.domain.surfaces.TabCoverPlacement
import com.valvoro.nudge.util.NudgeLogger

/**
 * Covers a blocked in-app tab (e.g. Instagram's Reels tab) with an opaque window that swallows
 * taps, so the tab "vanishes". A Show waits [apply]'s debounce before it lands, so a tab bar that
 * is still moving does not make the cover jump; Hide is immediate.
 */
class TabCoverOverlayManager(
    private val appContext: Context,
    logger: NudgeLogger,
) : TabCoverOverlayManagerApi {
    private val logger: NudgeLog = NudgeLogger.TaggedLog(logger, "TabCover")

    @Volatile
    private var serviceContext: Context? = null
    private var windowManager: WindowManager? = null
    private var view: View? = null

    @Volatile
    private var coveredPackage: String? = null

    @Volatile
    private var shownPlacement: TabCoverPlacement? = null

    /** The view id of the covered tab. */
    @Volatile
    var coveredViewId: String? = null
        private set

    /**
     * The one debounced Show waiting on mainHandler. Both a newer Show and hide cancel it, so a
     * Hide arriving during the debounce wins.
     */
    private var pendingShow: Runnable? = null

    /**
     * If creating the Handler throws, this is null: onMainThread then runs actions inline and
     * apply skips the debounce.
     */
    private val mainHandler: Handler? by lazy { runCatching { Handler(Looper.getMainLooper()) }.getOrNull() }

    fun setServiceContext(ctx: Context) {
        serviceContext = ctx
    }

    /**
     * The removal uses the stored windowManager, so clearing the context right after a posted hide
     * does not stop it.
     */
    fun clearServiceContext() {
        hide()
        serviceContext = null
    }

    override fun isVisible(): Boolean = view != null

    override fun coveredPackage(): String? = coveredPackage

    override fun shownPlacement(): TabCoverPlacement? = shownPlacement

    /**
     * androidId is stored as coveredViewId. For example, with debounceDelayMs = 300 and a second
     * Show 100 ms after the first, the first runnable is removed and only the second placement
     * lands, 300 ms after it arrived.
     */
    override fun apply(coveredPackage: String, effect: TabCoverEffect, debounceDelayMs: Int, androidId: String) {
        when (effect) {
            is TabCoverEffect.None -> Unit
            is TabCoverEffect.Hide -> hide()
            is TabCoverEffect.Show -> onMainThread {
                cancelPendingShow()
                val show = Runnable {
                    // Cleared before showing, so pendingShow never names a runnable that has
                    // already run.
                    pendingShow = null
                    showOrMove(coveredPackage, effect.placement, androidId)
                }
                val handler = mainHandler
                if (debounceDelayMs <= 0 || handler == null) {
                    show.run()
                } else {
                    pendingShow = show
                    handler.postDelayed(show, debounceDelayMs.toLong())
                }
            }
        }
    }

    /** The cover stays only while its app is in front; Home, Nudge's own screens or another app end it. */
    override fun onForegroundSignal(rawSignal: ForegroundSignal) {
        val covered = coveredPackage ?: return
        // A window of the covered app itself, system surfaces, transient windows, PiP and
        // awareness overlays keep the cover.
        val leaves = when (rawSignal) {
            is ForegroundSignal.AppWindow -> rawSignal.packageName != covered
            is ForegroundSignal.Home, is ForegroundSignal.OwnUi, is ForegroundSignal.NotForeground -> true
            is ForegroundSignal.SystemSurface, is ForegroundSignal.Transient,
            is ForegroundSignal.PipOnly, is ForegroundSignal.AwarenessOverlay -> false
        }
        if (leaves) hide()
    }

    override fun hide() {
        onMainThread {
            cancelPendingShow()
            val existing = view ?: return@onMainThread
            try {
                // A failed removal is only logged; reset still runs, so the manager forgets the
                // view either way.
                windowManager?.removeView(existing)
            } catch (error: Exception) {
                logger.w("tab cover hide failed", error)
            }
            // Logged before reset, which clears coveredPackage.
            logger.i("tab cover hidden package=$coveredPackage")
            reset()
        }
    }

    private fun cancelPendingShow() {
        pendingShow?.let { mainHandler?.removeCallbacks(it) }
        pendingShow = null
    }

    private fun showOrMove(packageName: String, placement: TabCoverPlacement, viewId: String) {
        val existing = view
        if (existing != null) {
            // A repeated identical Show causes no relayout; coveredViewId is then left as it was.
            if (coveredPackage == packageName && shownPlacement == placement) return
            try {
                windowManager?.updateViewLayout(existing, layoutParamsFor(placement))
                coveredPackage = packageName
                shownPlacement = placement
                coveredViewId = viewId
                logger.d("tab cover moved package=$packageName placement=$placement")
            } catch (error: Exception) {
                logger.w("tab cover move failed package=$packageName", error)
                // On a failed move the window is removed and the state reset, so no cover stays at
                // a stale position.
                hide()
            }
            return
        }
        val ctx = serviceContext ?: appContext
        try {
            val manager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val cover = buildCoverView(ctx)
            manager.addView(cover, layoutParamsFor(placement))
            // The fields are set only after addView succeeds, so a failed add leaves isVisible
            // false.
            windowManager = manager
            view = cover
            coveredPackage = packageName
            shownPlacement = placement
            coveredViewId = viewId
            logger.i("tab cover shown package=$packageName id=$viewId placement=$placement")
        } catch (error: Exception) {
            logger.w("tab cover show failed package=$packageName", error)
            reset()
        }
    }

    private fun reset() {
        windowManager = null
        view = null
        coveredPackage = null
        shownPlacement = null
        coveredViewId = null
    }

    private fun onMainThread(action: () -> Unit) {
        val handler = mainHandler
        if (handler == null || Looper.myLooper() == Looper.getMainLooper()) action() else handler.post { action() }
    }

    internal fun layoutParamsFor(placement: TabCoverPlacement): WindowManager.LayoutParams =
        WindowManager.LayoutParams().apply {
            // Width, height, x and y are window pixels; with TOP|START gravity, x and y are
            // offsets from the top-left corner.
            width = placement.width
            height = placement.height
            type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
            // Touchable, so taps on the covered tab never reach it.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                // Lets the placement's coordinates be used as screen positions without being
                // clamped into the screen.
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            format = PixelFormat.OPAQUE
            gravity = Gravity.TOP or Gravity.START
            x = placement.x
            y = placement.y
        }

    private companion object {
        const val COVER = 0xFF111318.toInt()

        @SuppressLint("ClickableViewAccessibility")
        fun buildCoverView(ctx: Context): View = AwarenessOverlayWindow.Container(ctx).apply {
            setBackgroundColor(COVER)
            isClickable = true
            // Returning true consumes every touch, so none reaches the covered tab; the content
            // description is what screen readers announce.
            setOnTouchListener { _, _ -> true }
            contentDescription = "Hidden by Nudge"
        }
    }
}
