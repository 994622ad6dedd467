package app.debug

import android.view.MenuItem
import com.snail.main.model.CoreServerManager

/**
 * Call the check update fun
 */
val CheckUpdateMenuListener = MenuItem.OnMenuItemClickListener {
    // Consumes the click after asking CoreServerManager to check for updates.
    CoreServerManager.checkUpdate()
    true
}
