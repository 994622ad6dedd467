package network.rx

import app.main.network.http.HttpManager as EngineHolder

abstract class ApiHolder<API>(apiClazz: Class<API>) {

    val apiLazy: Lazy<Any> = lazy(ApiClassFactory(apiClazz))
    val engineLazy: Lazy<EngineHolder> = lazy(CoreEngineProvider)


    open fun getApi(): API {
        return apiLazy.value as API
    }

    open fun getEngine(): EngineHolder {
        return engineLazy.value
    }

}
