package com.valvoro.nudge.service

/**
 * Best-effort service teardown sequencing: runs each [step] in order, isolating
 * every throwable so one failing step never skips the rest. A failed step is
 * reported via [onStepFailure]; a reporter that itself throws is swallowed so
 * reporting can never abort the remaining teardown either.
 */
class ServiceTeardown(private val onStepFailure: (name: String, error: Throwable) -> Unit) {

    fun step(name: String, body: () -> Unit) {
        try {
            body()
        } catch (t: Throwable) {
            try {
                onStepFailure(name, t)
            } catch (_: Throwable) {
                // Reporting is itself best-effort; never let it abort teardown.
            }
        }
    }
}
