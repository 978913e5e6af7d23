/*
 * Routes one value into a MutableState, with the behaviour picked by classId. Id 3 keeps only
 * digit strings, and id 0 turns a CameraX error into a message for a callback held in the state.
 * Every other id stores the string as it is.
 */
package com.valvoro.nudge.ui.overlay

import androidx.camera.core.CameraState
import androidx.compose.runtime.MutableState

class FrontCameraPreviewLambda6(
    private val state: MutableState<Any?>,
    private val classId: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (classId) {
            1 -> {
                state.value = value as String
            }
            7,
            8,
            9 -> {
                state.value = value as String
            }
            3 -> {
                val s = value as String

                // Only digit-only input is accepted
                if (s.all { it.isDigit() }) {
                    state.value = s
                }
            }
            5 -> {
                state.value = value as String
            }
            4 -> {
                state.value = value as String
            }
            0 -> {
                val cameraError = (value as CameraState).error
                // Here the state holds an error callback rather than text. A camera state with
                // error code 3 calls it with "camera error 3".
                if (cameraError?.code != null) {
                    (state.value as (String) -> Unit).invoke("camera error ${cameraError.code}")
                }
            }
            2 -> {
                state.value = value as String
            }
            6 -> {
                state.value = value as String
            }
            else -> {
                state.value = value as String
            }
        }
    }
}
