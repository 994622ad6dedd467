/*
 * Keeps managers in registration order; loadAll calls onLoad once per registration, duplicates
 * included.
 */
package app.main.events

import com.snail.main.model.IManager
import java.util.LinkedList

internal class ManagerRegistry {
    private val list = LinkedList<IManager>()
    fun register(manager: IManager) { list.add(manager) }
    fun loadAll() {
        val it = list.iterator()
        while (it.hasNext()) it.next().onLoad()
    }
}
