/*
 * Exposes the global enabled state as an untyped kotlinx Flow.
 */
package com.valvoro.nudge.service;

import kotlinx.coroutines.flow.Flow;

public interface GlobalEnabledProvider {
    Flow isGlobalEnabled();
}
