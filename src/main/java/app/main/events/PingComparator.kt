package app.main.events

import app.debug.PingEntity

internal class PingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Ascending by ping; the cast fails for elements that aren't PingEntity.
        return compareValues((a as PingEntity).ping, (b as PingEntity).ping)
    }
}
