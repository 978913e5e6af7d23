/*
 * Empty marker interface that declares no methods of its own.
 */
package com.valvoro.nudge.ui.lock;

public interface StrictModeGuardActivity_GeneratedInjector {
}
