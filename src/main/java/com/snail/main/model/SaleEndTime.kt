/*
 * Holds two sale timestamps in milliseconds, which Product compares against the current time.
 */
package com.snail.main.model

class SaleEndTime {
    var d: Long = 0
    var d_c: Long = 0
}
