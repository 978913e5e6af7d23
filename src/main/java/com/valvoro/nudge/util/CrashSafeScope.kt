package com.valvoro.nudge.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** Long-lived scopes whose failures go to a handler instead of crashing the process. */
object CrashSafeScope {

    /**
     * A scope named [name] on [dispatcher]. A failed child does not cancel its siblings, and an
     * uncaught exception is passed to [onError] and stops there.
     */
    fun create(
        name: String,
        dispatcher: CoroutineDispatcher,
        onError: (Throwable) -> Unit,
    ): CoroutineScope = CoroutineScope(
        SupervisorJob() + dispatcher + CoroutineName(name) +
            CoroutineExceptionHandler { _, throwable -> onError(throwable) },
    )
}
