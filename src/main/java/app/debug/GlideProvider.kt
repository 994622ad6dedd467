/*
 * Returns a Glide request manager for the activity, or null if the activity is already destroyed.
 */
package app.debug

import android.app.Activity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Wrapper of using aty to return
 */
object GlideProvider {
    fun getRequestManager(context: Activity): RequestManager? {
        return if (context.isDestroyed) {
            null
        } else {
            Glide.with(context)
        }
    }
}
