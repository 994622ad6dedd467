package network.rx

import app.main.network.http.HttpManager as EngineHolder

class ApiClassFactory(private val apiClass: Class<*>) : () -> Any {
    override fun invoke(): Any {
        return EngineHolder.create(apiClass)
    }
}
