package com.valvoro.nudge

import android.app.Application
import com.valvoro.nudge.service.ProtectionWatchdogWorker
import com.valvoro.nudge.ui.widget.NudgeWidgetUpdater
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp
class NudgeApp : Hilt_NudgeApp() {

    @Inject
    lateinit var widgetUpdater: NudgeWidgetUpdater

    override fun onCreate() {
        super.onCreate()
        // Runs once per process start, before any activity or service is created.
        widgetUpdater.start()
        ProtectionWatchdogWorker.enqueue(this)
    }
}
