/*
 * Holds one country string, empty until a caller assigns it.
 */
package com.snail.main.model

class IPChecker {
    var country: String = ""
}
