/*
 * Holds the speed-test page URL as a mutable, reassignable property.
 */
package com.snail.main

object TBUrl {

    var SPEED_TEST = "https://www.speakeasy.net/speedtest/"



}
