package com.valvoro.nudge

import android.app.Application
import androidx.work.Configuration
import com.valvoro.nudge.service.ProtectionWatchdogWorker
import com.valvoro.nudge.ui.widget.NudgeWidgetUpdater
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp
class NudgeApp : Hilt_NudgeApp(), Configuration.Provider {

    // No manifest merger runs here, so WorkManager's startup provider is absent: it starts on
    // demand with the default configuration when the watchdog is enqueued.
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    @Inject
    lateinit var widgetUpdater: NudgeWidgetUpdater

    override fun onCreate() {
        super.onCreate()
        // Runs once per process start, before any activity or service is created.
        widgetUpdater.start()
        ProtectionWatchdogWorker.enqueue(this)
    }
}
