package com.snail.main.model

data class ADConfigs(
    var allclicktimes: Int,
    var allshowtimes: Int,
    var content: Content?,
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it. It starts at 100.
     */
    var rate = 100
    override fun toString(): String {
        return "rate:$rate allshowtimes:$allshowtimes allclicktimes:$allclicktimes  $content"
    }
}
