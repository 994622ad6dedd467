/*
 * Comparator key: true for apps that are not currently selected.
 */
package app.proxy

import com.snail.conf.model.ProxiedApp

object UnselectedAppPredicate : (ProxiedApp) -> Boolean {
    override fun invoke(app: ProxiedApp) = isUnselected(app)

    fun isUnselected(app: ProxiedApp) = !AppProxyManager.isSelected(app)
}
