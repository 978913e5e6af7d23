/*
 * TodayWidget is a Glance widget that takes its Today snapshot from the Hilt-provided
 * WidgetSnapshotStore and renders it with TodayWidgetContent. It calls WidgetReads.today only when
 * the store holds nothing yet. Whatever has been published to store.today is shown with no read of
 * its own. openRoute builds the activity-start action used by the widget taps in this package,
 * carrying the route under NavRouteKey for MainActivity to read.
 */
package com.valvoro.nudge.ui.widget

import com.valvoro.nudge.MainActivity
import android.content.ComponentName
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.action.Action
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import dagger.hilt.android.EntryPointAccessors

/**
 * Today's screen time, blocks shown and walk-aways. Tapping it opens the stats screen.
 */
class TodayWidget : GlanceAppWidget() {

    /**
     * Single gives one layout for every widget size.
     */
    override val sizeMode: SizeMode = SizeMode.Single

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Dependencies come through NudgeWidgetEntryPoint on the application context.
        val entry = EntryPointAccessors.fromApplication(context.applicationContext, NudgeWidgetEntryPoint::class.java)
        val store = entry.widgetSnapshotStore()
        // As in ProtectionWidget: one awaited read when nothing has been published yet.
        if (store.today == null) {
            // A failed read stores Today.EMPTY rather than failing provideGlance. Because the
            // store is then non-null, later calls do not read again until something else publishes
            // a value.
            store.today = runCatching { WidgetReads.today(entry) }.getOrDefault(WidgetSnapshot.Today.EMPTY)
        }
        provideContent {
            NudgeGlanceTheme {
                // store.today is read again here, inside the content lambda, and falls back to
                // EMPTY if it is null.
                TodayWidgetContent(store.today ?: WidgetSnapshot.Today.EMPTY)
            }
        }
    }
}

@Composable
fun TodayWidgetContent(today: WidgetSnapshot.Today) {
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(GlanceTheme.colors.widgetBackground)
            .cornerRadius(16.dp)
            .padding(12.dp)
            .clickable(openRoute("stats")),
    ) {
        Text("Today", style = TextStyle(color = GlanceTheme.colors.onSurfaceVariant, fontSize = 12.sp))
        Text(
            today.screenTime,
            style = TextStyle(color = GlanceTheme.colors.onSurface, fontSize = 28.sp, fontWeight = FontWeight.Bold),
        )
        // The hint appears only when usage access is missing. The screenTime string above is still
        // drawn as the snapshot holds it.
        if (!today.hasUsagePermission) {
            Text("Allow usage access to see screen time", style = TextStyle(color = GlanceTheme.colors.onSurfaceVariant, fontSize = 11.sp))
        }
        // Counts are shown as they are, so blocked = 0 reads "0 blocked".
        Text("${today.blocked} blocked", style = TextStyle(color = GlanceTheme.colors.onSurface, fontSize = 13.sp))
        Text("${today.walkedAway} walked away", style = TextStyle(color = GlanceTheme.colors.onSurface, fontSize = 13.sp))
    }
}

/** The extra MainActivity.routeFrom reads. */
val NavRouteKey = ActionParameters.Key<String>("nudge.nav_route")

/** Opens the app on [route]; Glance passes the parameter to MainActivity as an intent extra. */
@Composable
fun openRoute(route: String): Action = actionStartActivity<MainActivity>(actionParametersOf(NavRouteKey to route))
