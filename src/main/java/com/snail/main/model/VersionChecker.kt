package com.snail.main.model

import com.snail.net.http.entity.Empty

data class VersionChecker(
    var link: String?=null,
    var log: String?=null,
    var version: String?=null
) : Empty(){
    /**
     * Not a constructor property, so equality and copy leave it out.
     */
    var isFore = false
}
