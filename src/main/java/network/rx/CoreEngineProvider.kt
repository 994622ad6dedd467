package network.rx

import network.EngineHolder

object CoreEngineProvider : () -> EngineHolder {
    override fun invoke(): EngineHolder {
        return EngineHolder
    }
}
