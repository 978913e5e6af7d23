package com.valvoro.nudge.domain.packages;

import kotlin.coroutines.Continuation;

/**
 * Both methods are Kotlin suspend functions; results arrive through the continuation.
 */
public interface EssentialPackages {
    Object current(Continuation continuation);

    Object browsers(Continuation continuation);
}
