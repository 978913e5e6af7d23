package com.valvoro.nudge.ui.overlay

import androidx.compose.runtime.State

/**
 * Shared implementation of lambdas that read a numeric [State] as a float, selected by [classId].
 */
class FloatStateRead(
    @JvmField val state: State<*>,
    @JvmField val classId: Int
) : () -> Any? {

    override fun invoke(): Any? {
        val floatValue: Float
        when (classId) {
            // Both branches are the same. A value that is not a Number throws ClassCastException;
            // an Int 3 yields 3.0f.
            0 -> floatValue = (state.value as Number).toFloat()
            else -> floatValue = (state.value as Number).toFloat()
        }
        return floatValue
    }
}
