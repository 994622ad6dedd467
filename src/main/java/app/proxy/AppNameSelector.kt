/*
 * Sort key that maps a ProxiedApp to its name as a String.
 */
package app.proxy

import com.snail.conf.model.ProxiedApp

object AppNameSelector : (ProxiedApp) -> String {
    override fun invoke(app: ProxiedApp) = app.name.toString()
}
