package com.snail.main.model

data class ADConfigs(
    var allclicktimes: Int = 0,
    var allshowtimes: Int = 0,
    var content: Content? = null,
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it. It starts at 100,
     * also for Gson, which uses the no-argument constructor the defaults above give.
     */
    var rate = 100
    override fun toString(): String {
        return "rate:$rate allshowtimes:$allshowtimes allclicktimes:$allclicktimes  $content"
    }
}
