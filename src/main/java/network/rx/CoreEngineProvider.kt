package network.rx

import app.main.network.http.HttpManager as EngineHolder

object CoreEngineProvider : () -> EngineHolder {
    override fun invoke(): EngineHolder {
        return EngineHolder
    }
}
