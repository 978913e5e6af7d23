/*
 * Checks WidgetDeepLink.isRoutablePackage. Only a name of dot-separated letters, digits and
 * underscores passes; empty names, leading, trailing or doubled dots, hyphens and slashes are
 * rejected.
 */
package com.valvoro.nudge.ui.widget

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetDeepLinkTest {
    @Test
    fun onlyPlainDottedPackageNamesAreRoutable() {
        val verdicts = listOf("com.app_1", "", ".com.app", "com.app.", "com..app", "com-app", "com.app/x")
            .map { WidgetDeepLink.isRoutablePackage(it) }
        assertEquals(listOf(true, false, false, false, false, false, false), verdicts)
    }
}
