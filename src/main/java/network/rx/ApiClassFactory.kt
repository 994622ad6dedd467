package network.rx

import network.EngineHolder

class ApiClassFactory(private val apiClass: Class<*>) : () -> Any {
    override fun invoke(): Any {
        return EngineHolder.create(apiClass)
    }
}
