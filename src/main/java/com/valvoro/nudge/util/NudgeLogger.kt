package com.valvoro.nudge.util

import android.util.Log
import com.valvoro.nudge.domain.logging.NudgeLog

/**
 * The app's [NudgeLog]: writes to logcat under [TAG]. Debug and info lines are written only while
 * [enabled] is set (the debug-logging setting); warnings and errors always are.
 */
class NudgeLogger : NudgeLog {

    @Volatile
    var enabled: Boolean = false

    override fun d(msg: String) {
        if (enabled) Log.d(TAG, msg)
    }

    override fun i(msg: String) {
        if (enabled) Log.i(TAG, msg)
    }

    override fun w(msg: String, t: Throwable?) {
        Log.w(TAG, msg, t)
    }

    override fun e(msg: String, t: Throwable?) {
        Log.e(TAG, msg, t)
    }

    override fun tagged(tag: String): TaggedLog = TaggedLog(this, tag)

    /** Hands every line to [logger] with "[tag] " in front. */
    class TaggedLog(private val logger: NudgeLog, private val tag: String) : NudgeLog {
        override fun d(msg: String) = logger.d("[$tag] $msg")
        override fun i(msg: String) = logger.i("[$tag] $msg")
        override fun w(msg: String, t: Throwable?) = logger.w("[$tag] $msg", t)
        override fun e(msg: String, t: Throwable?) = logger.e("[$tag] $msg", t)
        override fun tagged(tag: String): TaggedLog = TaggedLog(logger, tag)
    }

    companion object {
        const val TAG = "Nudge"
    }
}
