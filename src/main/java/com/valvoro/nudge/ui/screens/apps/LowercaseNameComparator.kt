/*
 * Sorts app and group lists by name after lowercasing with Locale.ROOT, so the order does not
 * change with the device's language.
 */
package com.valvoro.nudge.ui.screens.apps

import com.valvoro.nudge.data.db.entity.AppGroup
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import java.util.Locale

// Case-insensitive name orderings for apps and groups.
internal val LowercaseNameComparator = compareBy<InstalledAppsRepository.AppInfo> {
    // Names that differ only in case, such as "Maps" and "maps", compare as equal and keep their
    // input order under a stable sort.
    it.appName.lowercase(Locale.ROOT)
}

internal val GroupNameComparator = compareBy<AppGroup> { it.name.lowercase(Locale.ROOT) }
