package com.valvoro.nudge;

/**
 * Implemented by the singleton component, which sets NudgeApp's injected fields.
 */
public interface NudgeApp_GeneratedInjector {
    void injectNudgeApp(NudgeApp nudgeApp);
}
