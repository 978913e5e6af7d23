package com.valvoro.nudge.domain.nuke;

import kotlin.coroutines.Continuation;

public interface NukeEnforcement {

    /**
     * Whether [packageName] is nuked right now.
     */
    public Object isNuked(String packageName, Continuation<? super Boolean> continuation);
}
