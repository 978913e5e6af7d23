/*
 * Holds one group for export: a name, four string lists and a flag.
 */
package com.valvoro.nudge.data.export

data class ExportedGroup(
    val name: String,
    val members: List<String>,
    val categories: List<String>,
    val includes: List<String>,
    val excluded: List<String>,
    val hasDefinition: Boolean
)
