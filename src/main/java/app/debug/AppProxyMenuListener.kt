/*
 * Starts AppProxyAty from the main activity and consumes the click.
 */
package app.debug

import android.content.Intent
import android.view.MenuItem
import com.github.shadowsocks.Core
import com.snail.conf.AppProxyAty

val AppProxyMenuListener = MenuItem.OnMenuItemClickListener {
    Core.mainAty.startActivity(Intent(Core.mainAty, AppProxyAty::class.java))
    true
}
