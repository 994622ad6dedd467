package app.proxy

import com.snail.conf.model.ProxiedApp

object AppNameSelector : (ProxiedApp) -> String {
    /**
     * Secondary sort key after selection state; compares the name's string form.
     */
    override fun invoke(p1: ProxiedApp) = p1.name.toString()
}
