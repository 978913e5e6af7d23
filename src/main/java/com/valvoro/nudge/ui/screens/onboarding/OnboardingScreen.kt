/*
 * Onboarding UI in Compose. A three-page pager has a bottom button that steps forward until the
 * last page, where the button finishes onboarding instead. The imported OnboardingPage draws each
 * page index with the local context. The pages here share one title-and-body text block. The
 * permissions page shows cards whose buttons pass their clicks to callbacks from the caller.
 */
package com.valvoro.nudge.ui.screens.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Accessibility
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.ui.navigation.OnboardingPage
import kotlinx.coroutines.launch

/** Three pages (welcome, permissions, ready); "Get Started" on the last one finishes onboarding. */
@Composable
fun OnboardingScreen(onFinished: () -> Unit) {
    // The page count of 3 must match the currentPage < 2 check below, which treats index 2 as the
    // last page. Changing one without the other would leave a page unreachable or end onboarding
    // early.
    val pagerState = rememberPagerState { 3 }
    // This scope is tied to the composition, so a page scroll still animating is cancelled if the
    // screen leaves.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    Surface(Modifier.fillMaxSize()) {
        Column(Modifier.safeDrawingPadding().padding(24.dp)) {
            // weight(1f) gives the pager all the height the button does not use.
            HorizontalPager(pagerState, Modifier.weight(1f)) { page -> OnboardingPage(page, context) }
            // On pages 0 and 1 the button scrolls to the next page. On page 2 the button calls
            // onFinished.
            if (pagerState.currentPage < 2) {
                Button(
                    onClick = { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) } },
                    modifier = Modifier.fillMaxWidth(),
                    content = lambda_1,
                )
            } else {
                // Finishing depends only on reaching the last page. Nothing here checks that the
                // permissions were granted.
                Button(onClick = onFinished, modifier = Modifier.fillMaxWidth(), content = lambda_2)
            }
        }
    }
}

@Composable
fun WelcomePage() {
    OnboardingText(
        "Welcome to Nudge",
        "Nudge puts a pause between you and the apps you reach for without thinking. " +
            "Choose the apps, and Nudge delays, holds or blocks them.",
    )
}

/**
 * Each card only forwards its click; the caller decides what each one opens.
 */
@Composable
fun PermissionsPage(onAccessibilityClick: () -> Unit, onUsageStatsClick: () -> Unit, onOverlayClick: () -> Unit) {
    // spacedBy puts 12 dp between the heading and each card, so the cards need no spacers of their
    // own.
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        OnboardingText("Permissions", "Nudge needs these to see which app is open and to step in.")
        PermissionCard(Icons.Filled.Accessibility, "Accessibility service", "Lets Nudge notice when a blocked app opens.", onAccessibilityClick)
        PermissionCard(Icons.Filled.BarChart, "Usage access", "Counts your screen time for limits and stats.", onUsageStatsClick)
        PermissionCard(Icons.Filled.Layers, "Display over other apps", "Shows the pause screen on top of the app.", onOverlayClick)
    }
}

@Composable
fun ReadyPage() {
    OnboardingText("You're all set", "Add the apps you want to slow down from the home screen.")
}

/**
 * A bordered card with an icon, a title, a description and one outlined button that calls onClick.
 */
@Composable
fun PermissionCard(icon: ImageVector, title: String, description: String, onClick: () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            // The icon has a null contentDescription, so screen readers skip it and read the title
            // and description.
            Icon(icon, contentDescription = null, modifier = Modifier.size(24.dp))
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(description, style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(8.dp))
            OutlinedButton(onClick = onClick, content = lambda_3)
        }
    }
}

/**
 * The private title-and-body layout shared by the welcome, permissions and ready pages.
 */
@Composable
private fun OnboardingText(title: String, body: String) {
    // Alignment.Start keeps the title and body left-aligned across the full width.
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
        Text(title, style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(12.dp))
        Text(body, style = MaterialTheme.typography.bodyLarge)
    }
}
