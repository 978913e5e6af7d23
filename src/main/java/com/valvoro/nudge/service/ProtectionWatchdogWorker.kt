/*
 * Runs ProtectionCheck periodically in the background through WorkManager. enqueue registers one
 * uniquely named periodic request, and each run of doWork passes the application context to
 * ProtectionCheck.run.
 */
package com.valvoro.nudge.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

class ProtectionWatchdogWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        ProtectionCheck.run(applicationContext)
        // Success is reported after any normal return from the check, so WorkManager schedules no
        // retry and simply waits for the next period.
        return Result.success()
    }

    companion object {
        private const val WORK_NAME = "nudge_protection_watchdog"

        /**
         * Keep the watchdog scheduled. Idempotent (KEEP), so repeated calls
         * leave an already scheduled watchdog in place.
         */
        fun enqueue(context: Context) {
            // Fifteen minutes is the shortest period WorkManager accepts for periodic work.
            val request = PeriodicWorkRequestBuilder<ProtectionWatchdogWorker>(
                15L,
                TimeUnit.MINUTES,
            ).build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WORK_NAME,
                ExistingPeriodicWorkPolicy.KEEP,
                request,
            )
        }
    }
}
