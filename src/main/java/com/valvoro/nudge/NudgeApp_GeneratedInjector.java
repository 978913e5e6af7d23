package com.valvoro.nudge;

/**
 * This is an empty marker type implemented by the singleton component.
 */
public interface NudgeApp_GeneratedInjector {
}
