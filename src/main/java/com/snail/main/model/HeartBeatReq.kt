/*
 * Holds one mutable device string, with data-class equality and copy.
 */
package com.snail.main.model

data class HeartBeatReq(var device: String)
