/*
 * Lays out the nuke screen body for a given padding: it applies that padding plus a 16dp
 * horizontal inset, then shows a LazyColumn whose items come from NukeLazyContent. The content
 * builder is remembered and rebuilt only when one of the keyed state holders or the view model
 * instance changes.
 */
package com.valvoro.nudge.ui.screens.nuke

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.domain.nuke.NukeProfile

internal class NukeScreenPaddingContent(
    private val state: State<NukeUiState>,
    private val viewModel: NukeViewModel,
    private val timerLeftMs: State<Long>,
    private val savingProfile: MutableState<Boolean>,
    private val renamingProfile: MutableState<Long?>,
    private val deletingProfile: MutableState<NukeProfile?>,
    private val hasCamera: Boolean,
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The incoming padding is applied first, so the 16dp horizontal inset is added inside it.
        val modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .padding(horizontal = 16.dp)

        // hasCamera is passed to NukeLazyContent but is not a key, so a change to it alone keeps
        // the previously built content.
        val content = remember(
            state,
            viewModel,
            timerLeftMs,
            savingProfile,
            renamingProfile,
            deletingProfile
        ) {
            NukeLazyContent(
                state,
                viewModel,
                hasCamera,
                timerLeftMs,
                savingProfile,
                renamingProfile,
                deletingProfile
            )
        }

        // spacedBy puts 16dp between items only, not before the first or after the last.
        LazyColumn(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(16.dp),
            content = content
        )
    }
}
