package com.valvoro.nudge.ui.lock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.domain.lock.StrictModeGate
import com.valvoro.nudge.service.StrictModeEscapeManager
import com.valvoro.nudge.ui.components.StrictModeChallengeHost
import com.valvoro.nudge.ui.theme.NudgeTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Stands in front of a place where Strict Mode could be switched off (the service starts it over
 * Settings). Typing the challenge back opens a short grace window (see [StrictModeEscapeManager]);
 * cancelling goes home.
 *
 * Without the Hilt plugin the base names itself: Hilt_StrictModeGuardActivity injects the fields.
 */
@AndroidEntryPoint
class StrictModeGuardActivity : Hilt_StrictModeGuardActivity() {

    @Inject lateinit var escapeManager: StrictModeEscapeManager
    @Inject lateinit var nudgePreferences: NudgePreferences

    val gate: StrictModeGate by lazy { StrictModeGate(nudgePreferences) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back is the same as cancelling: it never lets the person through.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                cancel()
            }
        })

        val target = intent.getStringExtra(EXTRA_TARGET_LABEL) ?: "Settings"
        lifecycleScope.launch {
            // With Strict Mode off the grace is granted at once.
            gate.run("Strict Mode is on. Type the text below to open $target for a minute.") {
                escapeManager.grantGrace()
                finish()
            }
        }

        setContent {
            NudgeTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    val state by gate.challenge.collectAsState()
                    StrictModeChallengeHost(
                        state = state,
                        onVerify = { input -> lifecycleScope.launch { gate.verifyAndRun(input) } },
                        onCancel = { cancel() },
                    )
                }
            }
        }
    }

    private fun cancel() {
        gate.cancel()
        startActivity(Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
        finish()
    }

    companion object {
        const val EXTRA_TARGET_LABEL = "strict_guard_target"

        /** The intent the service starts the guard with, over the app named [targetLabel]. */
        fun buildIntent(context: Context, targetLabel: String?): Intent =
            Intent(context, StrictModeGuardActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(EXTRA_TARGET_LABEL, targetLabel)
            }
    }
}
