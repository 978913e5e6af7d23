package com.valvoro.nudge.ui.overlay

import androidx.appcompat.app.AppCompatActivity
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.RedirectAppRepository
import javax.inject.Inject

class BlockOverlayActivity : AppCompatActivity() {

    /**
     * These lateinit fields throw if read before injection, so the helpers and lambdas that read
     * them must run after it.
     */
    @Inject lateinit var nudgeLogger: NudgeLogger
    @Inject lateinit var nudgePreferences: NudgePreferences
    @Inject lateinit var redirectAppRepository: RedirectAppRepository

    companion object
}
