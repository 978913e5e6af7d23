/*
 * Marker type that MainActivity's generated component is cast to before injection.
 */
package com.valvoro.nudge;

public interface MainActivity_GeneratedInjector {
}
