package com.valvoro.nudge.domain.usecase

import com.valvoro.nudge.data.export.ImportResult

/** Import preview: the parsed bundle plus how much of its history is new here. */
data class ImportPreview(
    val result: ImportResult,
    /** History events not already present locally. */
    val newHistoryCount: Int,
)
