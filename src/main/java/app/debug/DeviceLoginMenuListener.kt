/*
 * Shows a bare ProgressDialog over the main activity and consumes the click.
 */
package app.debug

import android.app.ProgressDialog
import android.view.MenuItem
import com.github.shadowsocks.Core

val DeviceLoginMenuListener = MenuItem.OnMenuItemClickListener {
    ProgressDialog(Core.mainAty).show()
    true
}
