/*
 * Lazy initializer that just supplies the HttpManager singleton object.
 */
package network.rx

import app.main.network.http.HttpManager

object CoreEngineProvider : () -> HttpManager {
    override fun invoke(): HttpManager {
        return HttpManager
    }
}
