/*
 * Describes one ad source that Gson fills from JSON, using the keys named in each SerializedName.
 * The source carries an on/off switch, a rank, a type code and a nested ADSetting. ADSetting holds
 * that source's display flags and timing. The toString methods build compact debug text from both.
 */
package com.snail.main.model

import com.google.gson.annotations.SerializedName

data class AdSource(
    @SerializedName("ID") var ID: String,
    @SerializedName("ON") var ON: Boolean,
    @SerializedName("expiretime") var expiretime: Int,
    @SerializedName("platform") var platform: String,
    @SerializedName("rank") var rank: Int,
    @SerializedName("type") var type: Int,
    @SerializedName("more_settings") var more_settings: ADSetting
) {
    /**
     * Integer codes for the type field, numbered 1 to 5; which code a source carries comes only
     * from the parsed value.
     */
    companion object {
        const val ADTYPE_IN = 1
        const val ADTYPE_OPEN = 2
        const val ADTYPE_N_A = 3
        const val ADTYPE_N_B = 4
        const val ADTYPE_NA = 5
    }

    /**
     * Leaves out expiretime and platform; the settings part is appended through
     * ADSetting.toString.
     */
    override fun toString(): String {
        return "ID->" + ID + " ON->" + ON + " Rank->" + rank + " type->" + type + " " + more_settings
    }

    /**
     * Per-source options whose defaults apply when they are not passed to the constructor, e.g.
     * every enable flag true, skip_ads false, skiptime 5; time_out, down_list_on and tag_click_on
     * stay null unless set.
     */
    data class ADSetting(
        @SerializedName("icon_enable") var icon_enable: Boolean = true,
        @SerializedName("title_enable") var title_enable: Boolean = true,
        @SerializedName("desc_enable") var desc_enable: Boolean = true,
        @SerializedName("img_enable") var img_enable: Boolean = true,
        @SerializedName("cta_enable") var cta_enable: Boolean = true,
        @SerializedName("skip_ads") var skip_ads: Boolean = false,
        @SerializedName("skiptime") val skiptime: Int = 5,
        @SerializedName("time_out") var time_out: Long? = null,
        @SerializedName("down_list_on") var down_list_on: Boolean? = null,
        @SerializedName("tag_click_on") var tag_click_on: Boolean? = null
    ) {
        /**
         * Prints only the five enable flags and ends with a trailing space.
         */
        override fun toString(): String {
            return "icon_enable:" + icon_enable + " title_enable:" + title_enable + " desc_enable:" + desc_enable +
                    " img_enable:" + img_enable + " cta_enable:" + cta_enable + " "
        }
    }
}
