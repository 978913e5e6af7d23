/*
 * Supplies the coroutine IO dispatcher as a Dagger provision through one static method.
 */
package com.valvoro.nudge.di;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

import dagger.internal.Preconditions;

public abstract class DispatcherModule_ProvideIoDispatcherFactory implements Provider<CoroutineDispatcher> {
    public static CoroutineDispatcher provideIoDispatcher() {
        CoroutineDispatcher io = Dispatchers.getIO();
        // Throws if Dispatchers.IO were null, so Dagger never injects a null dispatcher.
        Preconditions.checkNotNullFromProvides(io);
        return io;
    }
}
