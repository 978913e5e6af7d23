/*
 * Wraps a source flow, and each collect forwards it to a HomeViewModel.MapCollector. classId 0
 * selects mode 2, and any other value selects mode 1.
 */
package com.valvoro.nudge.ui.screens.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class HomeViewModelMapFlow(private val source: Flow<*>, private val viewModel: HomeViewModel, private val classId: Int) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (classId) {
            0 -> source.collect(HomeViewModel.MapCollector(collector, viewModel, 2))
            else -> source.collect(HomeViewModel.MapCollector(collector, viewModel, 1))
        }
    }
}
