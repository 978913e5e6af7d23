package com.valvoro.nudge.domain.surfaces

/**
 * Identifies one node by a set of view-ID resource names, texts and content-descriptions. A node
 * matches when its ID is in [viewIds] OR its text is in [texts] OR its content-description is in
 * [contentDescriptions] (each attribute checked only against its own list). Empty lists are unused.
 */
data class NodeLocator(
    val viewIds: List<String>,
    val texts: List<String> = emptyList(),
    val contentDescriptions: List<String> = emptyList(),
    val scopedLabel: Boolean = false,
) {
    /**
     * True when the locator is flagged scoped AND carries both view IDs and a label (text or
     * content-description).
     */
    val isScopedLabel: Boolean
        get() = scopedLabel && viewIds.isNotEmpty() &&
            (texts.isNotEmpty() || contentDescriptions.isNotEmpty())

    /**
     * Does a node with these attributes match? A node matches when its view-ID is in [viewIds], OR
     * its text is in [texts], OR its content-description is in [contentDescriptions].
     */
    fun matches(viewId: String?, text: String?, contentDescription: String?): Boolean =
        (viewId != null && viewId in viewIds) ||
            (text != null && text in texts) ||
            (contentDescription != null && contentDescription in contentDescriptions)
}
