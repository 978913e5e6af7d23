package com.valvoro.nudge.domain.packages;

import kotlin.coroutines.Continuation;

public interface PackageFacts {
    /**
     * Suspending counterpart of cachedOrNull; its result is delivered through the continuation.
     */
    Object factsFor(String packageName, Continuation continuation);

    /** Returns the already-resolved facts for the package, or null when none are cached. */
    PackageFact cachedOrNull(String packageName);
}
