/*
 * Models a purchasable product with list and actual prices, a duration and an optional
 * limited-time sale. getLimitTime reports the sale's remaining milliseconds.
 */
package com.snail.main.model

import android.text.format.DateUtils
import android.util.Log

class Product {
    var id = ""

    var name = ""

    var t = 0

    //没有折扣的单价
    var or_price = 0f

    //当前实际的单价
    var ac_price = 0f

    var save_rate = 0

    //当前总价格
    var ac_unit = 0f

    var or_unit = 0f

    var valid_days = 0

    //限时特惠
    var sale: SaleEndTime? = null
    /**
     * The getter ignores any stored value: true only when a sale exists and its d_c is positive.
     */
    var isLimitTimeOffer: Boolean = false
        get() = (sale?.d_c ?: 0) > 0

    /**
     * 所有价格的货币名称，读取时固定为 "$"
     */
    var currency: String = "$"
        get() = "$"

    //剩余时间：本轮未结束且周期更晚时取本轮剩余，否则取周期剩余（超过一天时取一天内的余数）
    private fun getSalesTime(product: Product): Long {
        val systemDate = CoreServerManager.systemDate
        // Uses the server date when known, otherwise the device clock.
        val localTime = systemDate?.time ?: System.currentTimeMillis()
        Log.e("Purchase", "localTime $localTime")
        // Needs sale to be non-null; with no sale, the !! throws.
        val remainTime = product.sale!!.d - localTime
        if (remainTime > 0 && product.sale!!.d_c > product.sale!!.d) {
            return remainTime
        }

        if (localTime + DateUtils.DAY_IN_MILLIS <= product.sale!!.d_c) {
            // Example: if d_c is 30 hours away, the result is 30h mod 24h, which is 6 hours.
            return (product.sale!!.d_c - localTime) % DateUtils.DAY_IN_MILLIS
        } else {
            return product.sale!!.d_c - localTime
        }
    }

    fun getLimitTime(): Long {
        return getSalesTime(this)
    }

    var rank = 0

    /**
     * 是否是推荐
     */
    var amway = false
}
