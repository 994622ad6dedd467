/*
 * Facade: events go to the injected EventUploader, and user properties go straight to Firebase.
 */
package app.stats

import com.orhanobut.logger.Logger
import com.github.shadowsocks.Core
import com.google.firebase.analytics.FirebaseAnalytics

object Analytics {

    /**
     * setUploader must run before logEvent, otherwise this lateinit property throws.
     */
    private lateinit var eventUploader: EventUploader

    fun setUploader(eventUploader: EventUploader) {
        this.eventUploader = eventUploader
    }

    fun logEvent(
        key: String,
        paramName: String? = null,
        paramValue: String? = null
    ) {
        eventUploader.upload(key, paramName, paramValue)
    }

    fun setUserProperty(key: String, value: String?) {
        Logger.d("[EVENT]Firebase Property key:$key value:$value")
        FirebaseAnalytics.getInstance(Core.app).setUserProperty(key, value)
    }
}
