package com.valvoro.nudge.data.preferences

import com.valvoro.nudge.domain.engine.FirstUnlockChain
import java.time.LocalDate
import java.time.ZoneId

/** The logical day this instant falls in, when days start [dayStartMinute] minutes after midnight. */
internal fun Long.logicalDayDate(dayStartMinute: Int, zone: ZoneId): LocalDate =
    FirstUnlockChain.dayOf(this, dayStartMinute, zone)

/** Epoch ms at which logical day [date] starts. */
internal fun startOf(date: LocalDate, dayStartMinute: Int, zone: ZoneId): Long =
    date.atStartOfDay(zone).plusMinutes(dayStartMinute.toLong()).toInstant().toEpochMilli()
