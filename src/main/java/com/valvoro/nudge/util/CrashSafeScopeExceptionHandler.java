package com.valvoro.nudge.util;

import com.valvoro.nudge.domain.logging.NudgeLog;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineName;

/**
 * Scope level crash shield. Any exception that reaches this handler is logged
 * with the failing coroutine's name (or the scope's name when the coroutine has
 * none) and then swallowed, so the service keeps running.
 */
public final class CrashSafeScopeExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final String name;
    public final Function0<NudgeLog> logger;

    public CrashSafeScopeExceptionHandler(String name, Function0<NudgeLog> logger) {
        // Registering under the handler key is what lets coroutines find this element as their
        // exception handler; any other key would leave it unused.
        super(CoroutineExceptionHandler.Key);
        this.name = name;
        this.logger = logger;
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        CoroutineName coroutineName = (CoroutineName) context.get(CoroutineName.Key);
        String coroutineNameStr = coroutineName != null ? coroutineName.getName() : null;
        if (coroutineNameStr == null) {
            coroutineNameStr = this.name;
        }
        // The logger is fetched on each failure rather than at construction, and the exception is
        // not rethrown, so it stops here.
        this.logger.invoke().e("unhandled exception in " + coroutineNameStr + ", swallowed to keep the service alive", exception);
    }
}
