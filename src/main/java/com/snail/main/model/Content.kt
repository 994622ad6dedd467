/*
 * Groups the ad placements read by Gson, one nullable ADInfo per JSON key, and prints them for
 * logging. A key missing from the JSON leaves its field null.
 */
package com.snail.main.model

import com.google.gson.annotations.SerializedName

data class Content(
    @SerializedName("open_ad") var open_ad: ADInfo?,
    @SerializedName("connect_ad") var connect_ad: ADInfo?,
    @SerializedName("disconnect_ad") var disconnect_ad: ADInfo?,
    @SerializedName("result_ads") var result_ads: ADInfo?,
    @SerializedName("tspeed_native_ads") var tspeed_native_ads: ADInfo?,
    @SerializedName("tspeed_rehome_ads") var tspeed_rehome_ads: ADInfo?,
    @SerializedName("rehome_ads") var rehome_ads: ADInfo?,
    @SerializedName("home_native_ads") var home_native_ads: ADInfo?,
    @SerializedName("close_result_ads") var close_result_ads: ADInfo?
) {
    /**
     * Prints one placement per line, and the labels sometimes differ from the keys:
     * close_result_ads shows as result_back_ads, connect_ad as conn_ad and disconnect_ad as
     * disconn_ad.
     */
    override fun toString(): String {
        return "open_ad->" + open_ad + " \n conn_ad->" + connect_ad +
                " \n disconn_ad->" + disconnect_ad + " \n result_ads->" + result_ads + "\n tspeed_native_ads->" + tspeed_native_ads +
                "\n tspeed_rehome_ads->" + tspeed_rehome_ads + "\n rehome_ads->" + rehome_ads +
                "\n home_native_ads->" + home_native_ads +
                "\n result_back_ads->" + close_result_ads
    }
}
