package com.snail.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.debug.AppLogger

/**
 * Debug menu "Logger Test": one work item that writes a test line through the app's logger.
 */
class LogWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        AppLogger.logWithTag("LogWorker", "Logger Test: work ${id} ran")
        return Result.success()
    }
}
