/*
 * Builds the service instance for the given class through HttpManager.
 */
package network.rx

import app.main.network.http.HttpManager

class ApiClassFactory(private val apiClass: Class<*>) : () -> Any {
    override fun invoke(): Any {
        return HttpManager.create(apiClass)
    }
}
