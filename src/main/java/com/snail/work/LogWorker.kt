package com.snail.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.orhanobut.logger.Logger

/**
 * Debug menu "Logger Test": one work item that writes a test line through the app's logger.
 */
class LogWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        Logger.t("LogWorker").d("Logger Test: work ${id} ran")
        return Result.success()
    }
}
