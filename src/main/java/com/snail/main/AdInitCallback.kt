package com.snail.main

import e.e.b.d.a.d0.b
import e.e.b.d.a.d0.c_2

internal object AdInitCallback : c_2 {
    override fun a(status: b) {
        status.a()
        // Records state 1 whatever the status reports.
        AdManager.getInitState().postValue(AdManager.ADState(1))
    }
}
