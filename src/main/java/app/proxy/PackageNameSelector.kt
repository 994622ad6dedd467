/*
 * Maps a ProxiedApp to its package name, used when saving the selection.
 */
package app.proxy

import com.snail.conf.model.ProxiedApp

object PackageNameSelector : (ProxiedApp) -> String {
    override fun invoke(app: ProxiedApp) = app.packageName
}
