package com.valvoro.nudge.ui.screens.stats

import java.time.LocalDate

/**
 * Week range plus selected day; selecting a day outside the week shifts the week so it contains that day.
 */
data class StatsDaySelection(
    val weekEnd: LocalDate,
    val selected: LocalDate,
) {
    fun withSelected(newSelected: LocalDate): StatsDaySelection =
        when {
            newSelected.isAfter(weekEnd) ->
                StatsDaySelection(newSelected, newSelected)
            // The selected day becomes the week start, e.g. a week of 4th–10th with the 1st picked
            // becomes 1st–7th.
            newSelected.isBefore(weekEnd.minusDays(6)) ->
                StatsDaySelection(newSelected.plusDays(6), newSelected)
            else ->
                StatsDaySelection(weekEnd, newSelected)
        }

    fun selectIndex(index: Int, today: LocalDate): StatsDaySelection {
        val weekStart = weekEnd.minusDays(6)
        // Out-of-range indexes are clamped, and a day after today falls back to today.
        var picked = weekStart.plusDays(index.coerceIn(0, 6).toLong())
        if (picked.isAfter(today)) picked = today
        return withSelected(picked)
    }
}
