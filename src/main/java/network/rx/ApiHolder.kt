/*
 * Creates one service per holder on the first getApi call, cast unchecked to API, plus the shared
 * HttpManager.
 */
package network.rx

import app.main.network.http.HttpManager

abstract class ApiHolder<API>(apiClazz: Class<API>) {

    val apiLazy: Lazy<Any> = lazy(ApiClassFactory(apiClazz))
    val engineLazy: Lazy<HttpManager> = lazy(CoreEngineProvider)


    open fun getApi(): API {
        return apiLazy.value as API
    }

    open fun getEngine(): HttpManager {
        return engineLazy.value
    }

}
