package app.main.events

import androidx.lifecycle.Observer
import com.snail.main.MainActivity
import com.snail.main.model.ConnectionInfo
import com.snail.main.model.CoreServerManager
import app.debug.AppPrefs
import app.main.events.conn.ConnectionChange

/**
 * Applies the selected connection, stores it as the last one and starts connecting.
 * Connection types 258 and 259 are stored as -1 and -2, others as the group item's id.
 */
internal class ConnectionSelectObserver(
    private val activity: MainActivity
) : Observer<ConnectionChange> {
    /**
     * Order: router state, stored last connection, UI refresh, then connecting or switching.
     */
    override fun onChanged(entity: ConnectionChange) {
        activity.connRouter.selectItem = entity.groupItem()
        activity.connRouter.currentConnType = entity.connType()

        // Types 258 and 259 store fixed negative markers; others store n_id.
        AppPrefs.lastConn = when (entity.connType()) {
            ConnectionInfo.SMART_CONN -> -1L
            ConnectionInfo.FREE_CONN -> -2L
            else -> entity.groupItem()?.n_id ?: -1L
        }

        activity.updateConnDisplay(entity.connType(), entity.groupItem())
        // While connected, a pick switches to it rather than disconnecting.
        if (CoreServerManager.isConned()) {
            activity.smartConnect()
        } else {
            activity.handleConnectClick()
        }
    }
}
