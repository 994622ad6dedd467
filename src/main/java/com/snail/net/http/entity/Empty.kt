package com.snail.net.http.entity

/**
 * 无data的返回
 */
open class Empty
