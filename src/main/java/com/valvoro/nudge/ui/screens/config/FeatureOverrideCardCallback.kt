/*
 * Turns a raw control value into a modified copy of the captured override and passes it to
 * onChange, leaving the captured override as it is.
 */
package com.valvoro.nudge.ui.screens.config

/**
 * Change handler of a feature override card; classId selects which field of the override is replaced.
 */
internal class FeatureOverrideCardCallback(
    private val onChange: Function1<FeatureOverride, Unit>,
    private val featureOverride: FeatureOverride,
    val classId: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (classId) {
            0 -> {
                var newOverride = featureOverride.copy(intValue = value as Int)
                onChange(newOverride)
            }
            1 -> {
                var newOverride = featureOverride.copy(enabled = value as Boolean)
                onChange(newOverride)
            }
            2 -> {
                // Float slider values are truncated toward zero, so 3.9f becomes 3.
                var newOverride = featureOverride.copy(sliderValue = (value as Float).toInt())
                onChange(newOverride)
            }
            else -> {
                // Any other classId expects a String, and a value of another type throws
                // ClassCastException.
                var newOverride = featureOverride.copy(text = value as String)
                onChange(newOverride)
            }
        }
    }
}
