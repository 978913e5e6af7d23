package com.valvoro.nudge.ui.screens.home

import kotlinx.coroutines.flow.FlowCollector

/** Wraps each emitted event list in a snapshot tagged with [weekStart]. */
internal class WeekEventsCollector(
    private val downstream: FlowCollector<HomeViewModel.WeekEventsSnapshot>,
    private val weekStart: Long,
) : FlowCollector<List<Any?>> {

    /**
     * Every list is forwarded unchanged, tagged with the weekStart fixed when this collector was
     * built.
     */
    override suspend fun emit(value: List<Any?>) {
        downstream.emit(HomeViewModel.WeekEventsSnapshot(weekStart, value))
    }
}
