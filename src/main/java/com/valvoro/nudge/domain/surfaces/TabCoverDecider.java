/*
 * Declares an empty final class with no fields or methods.
 */
package com.valvoro.nudge.domain.surfaces;

public final class TabCoverDecider {
}
