package app.main.events

import app.debug.PingEntity
import com.snail.main.MainActivity
import com.snail.main.model.GroupItem

/**
 * What [PingUpdateTask] needs from the main screen: the screen, the ping just measured and the
 * server it belongs to.
 */
internal class PingTaskOwner(
    val activity: MainActivity,
    val pingEntity: PingEntity,
    val groupItem: GroupItem
)
