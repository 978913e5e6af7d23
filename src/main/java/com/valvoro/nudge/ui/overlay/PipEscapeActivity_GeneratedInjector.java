package com.valvoro.nudge.ui.overlay;

public interface PipEscapeActivity_GeneratedInjector {
}
