package com.valvoro.nudge.service

import com.valvoro.nudge.domain.packages.AppCategory

/**
 * The device state the cache needs in addition to the rules. Lists that were not
 * fetched are passed as empty.
 */
internal data class CounterCacheDevice(
    val launchable: Map<String, AppCategory>,
    val essentials: Set<String>,
    val browsers: Set<String>,
)
