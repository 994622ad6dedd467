/*
 * Orders elements ascending by AdSource rank; non-AdSource elements fail the cast.
 */
package app.main.events

import com.snail.main.model.AdSource

internal class AdSourceRankComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as AdSource).rank, (b as AdSource).rank)
}
