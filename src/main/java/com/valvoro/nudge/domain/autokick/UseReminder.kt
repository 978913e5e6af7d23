/*
 * Holds an app label and a minute count as immutable data; equality compares both fields.
 */
package com.valvoro.nudge.domain.autokick

data class UseReminder(val appLabel: String, val minutes: Int)
