/*
 * A Glance widget listing today's most-blocked apps. Like TodayWidget, provideGlance fills
 * store.topBlocked with one WidgetReads.topBlocked call only when it is empty, then
 * TopBlockedWidgetContent draws from it. Each app gets a row with an optional icon, its label and
 * count, and a progress bar. Icons sit in a separate map on TopBlockedRead keyed by package name,
 * so an app with no icon still gets its row. Each row has its own click action carrying an
 * app_detail/<package> route.
 */
package com.valvoro.nudge.ui.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.LinearProgressIndicator
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import dagger.hilt.android.EntryPointAccessors

/**
 * The apps blocked most today, with a bar against the top one. A row opens that app's detail
 * screen; the rest of the widget opens stats.
 */
class TopBlockedWidget : GlanceAppWidget() {

    /**
     * One layout for every widget size.
     */
    override val sizeMode: SizeMode = SizeMode.Single

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val entry = EntryPointAccessors.fromApplication(context.applicationContext, NudgeWidgetEntryPoint::class.java)
        val store = entry.widgetSnapshotStore()
        if (store.topBlocked == null) {
            // A failed read stores TopBlockedRead.EMPTY, which is non-null, so later calls do not
            // retry the read.
            store.topBlocked = runCatching { WidgetReads.topBlocked(entry) }.getOrDefault(WidgetReads.TopBlockedRead.EMPTY)
        }
        provideContent {
            NudgeGlanceTheme {
                TopBlockedWidgetContent(store.topBlocked ?: WidgetReads.TopBlockedRead.EMPTY)
            }
        }
    }
}

@Composable
fun TopBlockedWidgetContent(read: WidgetReads.TopBlockedRead) {
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(GlanceTheme.colors.widgetBackground)
            .cornerRadius(16.dp)
            .padding(12.dp)
            .clickable(openRoute("stats")),
    ) {
        Text("Most blocked today", style = TextStyle(color = GlanceTheme.colors.onSurfaceVariant, fontSize = 12.sp))
        // With an empty list the message is shown, and the forEach below draws no rows.
        if (read.snapshot.apps.isEmpty()) {
            Text("Nothing blocked yet", style = TextStyle(color = GlanceTheme.colors.onSurface, fontSize = 13.sp))
        }
        read.snapshot.apps.forEach { app ->
            Row(
                modifier = GlanceModifier.fillMaxWidth().padding(top = 6.dp).clickable(openRoute("app_detail/${app.packageName}")),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A package missing from the icons map skips both the image and its spacer, so the
                // text starts at the row's left edge.
                val icon = read.icons[app.packageName]
                if (icon != null) {
                    Image(ImageProvider(icon), contentDescription = null, modifier = GlanceModifier.size(24.dp))
                    Spacer(GlanceModifier.width(8.dp))
                }
                // defaultWeight gives the label and bar whatever width is left after the icon.
                Column(modifier = GlanceModifier.defaultWeight()) {
                    Text(
                        "${app.label} · ${app.count}",
                        style = TextStyle(color = GlanceTheme.colors.onSurface, fontSize = 13.sp),
                        maxLines = 1,
                    )
                    // barPercent is scaled to the 0..1 range the indicator takes: 40 becomes 0.4,
                    // a bar 40 % full.
                    LinearProgressIndicator(
                        progress = app.barPercent / 100f,
                        modifier = GlanceModifier.fillMaxWidth(),
                        color = GlanceTheme.colors.primary,
                        backgroundColor = GlanceTheme.colors.surfaceVariant,
                    )
                }
            }
        }
    }
}
