/*
 * Gson maps the JSON keys ad_sources, clicktime and showtime onto this class; toString prints all
 * three.
 */
package com.snail.main.model

import com.google.gson.annotations.SerializedName

data class ADInfo(
    @SerializedName("ad_sources")
    var ad_sources: List<AdSource>?,
    @SerializedName("clicktime")
    val clicktime: Int,
    @SerializedName("showtime")
    val showtime: Int
) {
    override fun toString(): String {
        return "showtime:$showtime clicktime:$clicktime ad_sources -> $ad_sources"
    }
}
