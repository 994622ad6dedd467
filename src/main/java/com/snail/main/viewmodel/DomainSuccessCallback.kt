/*
 * Success handler for the ad-config request: logs the configs and stores them as AdManager's
 * current configs.
 */
package com.snail.main.viewmodel

import com.orhanobut.logger.Logger
import com.snail.main.AdManager
import com.snail.main.model.ADConfigs

object DomainSuccessCallback :(ADConfigs)->Unit by { adConfigs ->
    Logger.d("[AD]Domain request success $adConfigs")

    AdManager.adConfigs = adConfigs
}
