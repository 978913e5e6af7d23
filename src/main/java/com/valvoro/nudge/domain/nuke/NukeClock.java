package com.valvoro.nudge.domain.nuke;

/**
 * Source of the current clock reading.
 */
public interface NukeClock {
    /**
     * Each call returns a fresh reading for that moment.
     */
    NukeClockReading now();
}
