package com.valvoro.nudge.domain.usecase

/** Outcome of an import. */
data class ImportOutcome(
    val importedCount: Int,
    val duplicateCount: Int,
    val groupsCreated: Int,
    val invalidCount: Int,
    val invalidReasons: List<String>,
    val historyImportedCount: Int = 0,
    val historyDuplicateCount: Int = 0,
    val historyInvalidCount: Int,
    /** True when an embedded settings block was applied. */
    val settingsApplied: Boolean = false,
    val settingsInvalidCount: Int,
    val error: String? = null,
)
