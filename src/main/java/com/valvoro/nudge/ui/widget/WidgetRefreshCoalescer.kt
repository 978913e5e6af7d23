package com.valvoro.nudge.ui.widget

import kotlinx.coroutines.channels.Channel

/**
 * Collapses bursts of widget-refresh requests: requests that arrive while a refresh is running
 * are conflated into a single follow-up refresh.
 */
internal class WidgetRefreshCoalescer(
    private val onRefresh: suspend () -> Unit,
) {
    /**
     * A conflated channel holds at most one pending request, so any burst collapses into one
     * follow-up refresh.
     */
    private val requests = Channel<Unit>(Channel.CONFLATED)

    /** Asks for a refresh; never suspends. */
    fun request() {
        requests.trySend(Unit)
    }

    /** Runs one refresh per batch of pending requests until the channel is closed. */
    suspend fun run() {
        // Refreshes run one after another, never overlapping. The loop ends when the channel
        // closes.
        for (ignored in requests) {
            onRefresh()
        }
    }
}
