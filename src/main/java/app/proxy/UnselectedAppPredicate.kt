package app.proxy

import com.snail.conf.model.ProxiedApp

object UnselectedAppPredicate : (ProxiedApp) -> Boolean {
    /**
     * false sorts before true, so selected apps come first.
     */
    override fun invoke(it: ProxiedApp) = isUnselected(it)

    fun isUnselected(it: ProxiedApp) = !AppProxyManager.isSelected(it)
}
