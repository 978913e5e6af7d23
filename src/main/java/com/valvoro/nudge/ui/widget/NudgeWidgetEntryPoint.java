/*
 * Declares an interface with no methods, so implementing it adds nothing.
 */
package com.valvoro.nudge.ui.widget;

public interface NudgeWidgetEntryPoint {
}
