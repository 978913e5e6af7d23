package com.valvoro.nudge.domain.usecase

import com.valvoro.nudge.data.export.RuleExporter
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.domain.packages.EssentialPackages

/**
 * Declares no members beyond its constructor; every collaborator an export uses is supplied by the
 * caller.
 */
class ExportRulesUseCase(
    private val repository: BlockRuleRepository,
    private val usageRepository: UsageRepository,
    private val preferences: NudgePreferences,
    private val exporter: RuleExporter,
    private val installedApps: InstalledAppsRepository,
    private val essentialPackages: EssentialPackages,
)
