package app.main.events

import app.debug.PingEntity

internal class PingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Ascending by timestamp; the cast fails for elements that aren't PingEntity.
        return compareValues((a as PingEntity).timestamp, (b as PingEntity).timestamp)
    }
}
