/*
 * Gathers the debug helpers behind the mutable enabled flag. attachLongClick, log and toast return
 * at once until enabled is true, but showDebugMenu does not check the flag. A long-click that
 * attachLongClick installs calls showDebugMenu. That builds a popup anchored to the view, with one
 * item for each menu listener.
 */
package app.debug

import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import com.github.shadowsocks.Core

object DebugMenu {

    /**
     * The flag is read only when attachLongClick runs, so a view skipped while the flag was false
     * never gets the long-click listener later.
     */
    var enabled = false

    fun attachLongClick(view: View) {
        if (!enabled) {
            return
        }
        view.setOnLongClickListener(DebugLongClickListener(view))
    }


    fun log(text: String) {
        if (!enabled) {
            return
        }

        ToastUtil.showLong(text)
    }

    fun showDebugMenu(view: View) {
        PopupMenu(view.context, view).apply {
            // The lambda only forwards to PageTestMenuListener, so it behaves the same as passing
            // the listener directly.
            menu.add("Page test").setOnMenuItemClickListener {
                PageTestMenuListener.onMenuItemClick(it)
            }
            menu.add("Purchase Test").setOnMenuItemClickListener(PurchaseTestMenuListener)
            menu.add("UNIT test").setOnMenuItemClickListener( AdCounterMenuListener)
            menu.add("Local Test").setOnMenuItemClickListener( LocaleTestMenuListener)
            // A new LoggerTestMenuListener is made each time the menu is built, because it needs
            // this view's context.
            menu.add("Logger Test").setOnMenuItemClickListener( LoggerTestMenuListener(view))
            menu.add("Device Login").setOnMenuItemClickListener( DeviceLoginMenuListener)
            menu.add("Show max limit dialog").setOnMenuItemClickListener( MaxLimitMenuListener)
            menu.add("Language TEST").setOnMenuItemClickListener( LanguageTestMenuListener)
            menu.add("Checkupdate").setOnMenuItemClickListener( CheckUpdateMenuListener)
            menu.add("WelCome Dialog").setOnMenuItemClickListener( WelcomeMenuListener)
            menu.add("App proxy test").setOnMenuItemClickListener( AppProxyMenuListener)
            show()
        }
    }

    fun toast(text: String) {
        if (!enabled) {
            return
        }
        Toast.makeText(Core.app, text, Toast.LENGTH_SHORT).show()
    }
}
