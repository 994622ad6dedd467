/*
 * Enqueues a one-time LogWorker request with WorkManager, using the anchor view's context. Each
 * click adds another separate request.
 */
package app.debug

import android.view.MenuItem
import android.view.View
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.snail.work.LogWorker

/**
 * Logger test
 */
class LoggerTestMenuListener(val view: View) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        WorkManager.getInstance(view.context).enqueue(OneTimeWorkRequest.from(LogWorker::class.java))
        return true
    }
}
