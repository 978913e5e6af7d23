package com.valvoro.nudge.ui.screens.nuke

import com.valvoro.nudge.domain.nuke.NukeState
import com.valvoro.nudge.domain.nuke.NukeTimer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Derives the nuke timer from [NukeState] emissions; null unless the nuke is active.
 */
internal class NukeTimerFlow(
    private val source: Flow<NukeState>
) : Flow<NukeTimer?> {
    override suspend fun collect(collector: FlowCollector<NukeTimer?>) {
        source.collect { state ->
            val timer = if (state.timer != null && state.active) state.timer else null
            // Emits once per source state, repeats included; a timer still set on an inactive
            // state becomes null.
            collector.emit(timer)
        }
    }
}
