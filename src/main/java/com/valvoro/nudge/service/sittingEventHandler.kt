package com.valvoro.nudge.service

import com.valvoro.nudge.domain.sitting.SittingEvent

// Forwards sitting events to the service.
fun NudgeAccessibilityService.sittingEventHandler(): (SittingEvent) -> Unit = this::onSittingEvent
