package com.snail.main.viewmodel

import app.debug.AppLogger
import com.snail.main.AdManager
import com.snail.main.model.ADConfigs

/**
 * Function object backed by the lambda; each success replaces the stored ad configs.
 */
object DomainSuccessCallback :(ADConfigs)->Unit by { adConfigs ->
    AppLogger.log("[AD]Domain request success $adConfigs")

    AdManager.adConfigs = adConfigs
}
