/*
 * Rearms the service's boundary watch on the main dispatcher whenever a non-null rule snapshot
 * arrives. Null snapshots are ignored, and the snapshot's contents are never read here.
 */
package com.valvoro.nudge.service

import com.valvoro.nudge.data.repository.RuleSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class RuleSnapshotCollector(private val service: NudgeAccessibilityService) : FlowCollector<RuleSnapshot?> {
    override suspend fun emit(snapshot: RuleSnapshot?) {
        if (snapshot == null) {
            return
        }
        withContext(Dispatchers.Main) {
            service.boundaryWatch.rearm("rules")
        }
    }
}
