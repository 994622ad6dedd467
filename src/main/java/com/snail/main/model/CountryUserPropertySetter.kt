/*
 * Handles an IP lookup result. It records the country as a user property under the given key, logs
 * an event, and passes the country to the action.
 */
package com.snail.main.model

import app.stats.Analytics

internal class CountryUserPropertySetter(private val key: String,
                                         private val action: (String?)->Unit):Function1<IPChecker?, Unit> {
    override fun invoke(ipChecker: IPChecker?) {
        // A null checker does nothing, so the action is not called.
        ipChecker?.let {
            Analytics.setUserProperty(
                /* name = */ key,
                /* value = */ it.country
            )
            Analytics.logEvent("connectsuc_domian_reqsuc")
            action(it.country)
        }
    }
}
