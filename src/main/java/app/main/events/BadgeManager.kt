/*
 * Singleton manager holding an atomic badge count and a list of observers registered through
 * addObserver.
 */
package app.main.events

import com.snail.main.model.IManager
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

object BadgeManager : IManager {

    private val badgeCountByType = AtomicInteger(0)

    /**
     * 获取小红点数量
     */
    private var badgeCount: AtomicInteger = AtomicInteger(0)
        private set

    private var observers = LinkedList<EventMarker>()

    fun getBadgeCount(): Int {
        return badgeCount.get()
    }

    /**
     * Types 0 and 1 both read the current badge count; any other type gives 0.
     */
    fun getBadgeCountByType(type: Int): Int {
        return when(type) {
            0 -> getBadgeCount()
            1 -> badgeCount.get()
            else -> 0
        }
    }

    /**
     * The LinkedList is not synchronized, so observers are meant to be added from one thread.
     */
    fun addObserver(badgeRefreshObserver: EventMarker) {
        observers.add((badgeRefreshObserver))
    }

    override fun onLoad() {
    }
}
