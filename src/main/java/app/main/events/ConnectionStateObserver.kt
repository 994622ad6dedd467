package app.main.events

import androidx.lifecycle.Observer
import com.snail.main.MainActivity
import com.snail.main.model.ConnectionInfo
import com.snail.main.model.CoreServerManager
import app.debug.AppPrefs
import app.main.events.conn.ConnectionUpdate

/**
 * Applies a connection type without a group item, then either triggers the smart
 * connect (already connected or forced) or starts connecting.
 */
internal class ConnectionStateObserver(
    private val activity: MainActivity
) : Observer<ConnectionUpdate> {
    override fun onChanged(event: ConnectionUpdate) {
        // No group item is selected, so the router and refresh both get null.
        activity.connRouter.selectItem = null
        activity.connRouter.currentConnType = event.connType()
        activity.updateConnDisplay(event.connType(), null)

        // Only type 259 updates the stored last connection; others leave it unchanged.
        if (event.connType() == ConnectionInfo.FREE_CONN) {
            AppPrefs.lastConn = -2L
        }

        // A forced update smart-connects even when not currently connected.
        if (CoreServerManager.isConned() || event.isForced()) {
            activity.smartConnect()
        } else {
            activity.handleConnectClick()
        }
    }
}
