package com.valvoro.nudge.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.ui.widget.NudgeWidgetEntryPoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The person's own block-screen messages: delay titles, delay subtitles and hard-block messages,
 * one per line. An empty field falls back to the built-in messages.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MessagesEditorScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val preferences = remember(context) {
        EntryPointAccessors.fromApplication(context.applicationContext, NudgeWidgetEntryPoint::class.java).nudgePreferences()
    }
    val scope = rememberCoroutineScope()
    var titles by remember { mutableStateOf("") }
    var subtitles by remember { mutableStateOf("") }
    var hardBlock by remember { mutableStateOf("") }

    // The stored messages are read once into the fields.
    LaunchedEffect(preferences) {
        titles = preferences.customDelayTitles.first()
        subtitles = preferences.customDelaySubtitles.first()
        hardBlock = preferences.customHardBlockMessages.first()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Block Messages") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back") }
                },
                actions = {
                    TextButton(onClick = {
                        scope.launch {
                            preferences.setCustomDelayTitles(titles.trim())
                            preferences.setCustomDelaySubtitles(subtitles.trim())
                            preferences.setCustomHardBlockMessages(hardBlock.trim())
                            onBack()
                        }
                    }) { Text("Save") }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                "One message per line. Leave empty to use the defaults.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            OutlinedTextField(titles, { titles = it }, Modifier.fillMaxWidth(), label = { Text("Delay screen titles") }, minLines = 3)
            OutlinedTextField(subtitles, { subtitles = it }, Modifier.fillMaxWidth(), label = { Text("Delay screen subtitles") }, minLines = 3)
            OutlinedTextField(hardBlock, { hardBlock = it }, Modifier.fillMaxWidth(), label = { Text("Hard block messages") }, minLines = 3)
        }
    }
}
