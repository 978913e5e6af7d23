/*
 * Interface that domain code logs through at debug, info, warning and error levels, or under a
 * tag.
 */
package com.valvoro.nudge.domain.logging;

import com.valvoro.nudge.util.NudgeLogger;

/**
 * Logging abstraction for domain code.
 */
public interface NudgeLog {
    public void d(String msg);
    public void i(String msg);
    public void w(String msg, Throwable t);
    public void e(String msg, Throwable t);
    public NudgeLogger.TaggedLog tagged(String tag);
}
