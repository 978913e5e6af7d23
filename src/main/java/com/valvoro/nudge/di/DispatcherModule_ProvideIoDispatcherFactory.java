package com.valvoro.nudge.di;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

import okio._SegmentedByteString;

public abstract class DispatcherModule_ProvideIoDispatcherFactory implements Provider<CoroutineDispatcher> {
    public static CoroutineDispatcher provideIoDispatcher() {
        CoroutineDispatcher io = Dispatchers.getIO();
        // Null check before returning, so this provider never yields a null dispatcher.
        _SegmentedByteString.checkNotNullFromProvides(io);
        return io;
    }
}
