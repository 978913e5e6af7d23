/*
 * Maps each NukeState from the source flow to its active flag, emitting one Boolean per upstream
 * state, so repeated values are emitted again.
 */
package com.valvoro.nudge.ui.screens.nuke

import com.valvoro.nudge.domain.nuke.NukeState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Derives nuke "isActive" from [NukeState] emissions.
 */
internal class NukeActiveFlow(
    private val source: Flow<NukeState>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts its own collection of source, so separate collectors share no
        // state.
        source.collect { state ->
            collector.emit(state.active)
        }
    }
}
