package app.main.events

import com.snail.main.model.AdSource

internal class AdSourceRankComparator3<T> : Comparator<T> {
    /**
     * Sorts lower rank first; non-AdSource elements throw on the cast.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as AdSource).rank, (b as AdSource).rank)
}
