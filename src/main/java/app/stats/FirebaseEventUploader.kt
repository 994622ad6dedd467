/*
 * Sends events to Firebase Analytics, wrapping the optional parameter in a Bundle.
 */
package app.stats

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseEventUploader(context: Context) : EventUploader {

    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override fun upload(
        key: String,
        paramName: String?,
        paramValue: String?
    ) {
        // Without a parameter name, paramValue is ignored and the event goes out with no bundle.
        if (paramName != null) {
            logEvent(key, Bundle().apply {
                // A null paramValue is stored as a null string under the name.
                putString(paramName, paramValue)
            })
        } else {
            analytics.logEvent(key, null)
        }
    }

    fun logEvent(key: String, bundle: Bundle?) {
        analytics.logEvent(key, bundle)
    }
}
