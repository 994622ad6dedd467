package com.snail.main.viewmodel

import app.debug.AppLogger
import com.snail.main.AdManager
import com.snail.main.model.ADConfigs

/**
 * Function object backed by the lambda; each success replaces the stored ad configs.
 */
object DomainSuccessCallback :(ADConfigs)->Unit by { domain ->
    AppLogger.log("[AD]Domain request success $domain")

    AdManager.adConfigs = domain
}
