package app.main.events

import com.snail.main.model.AdSource

internal class AdSourceRankComparator6<T> : Comparator<T> {
    /**
     * Ascending rank comparison; a ClassCastException occurs for non-AdSource values.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as AdSource).rank, (b as AdSource).rank)
}
