/*
 * Passes the fetched Ops, possibly null, to the listener with true.
 */
package com.snail.main.model

/**
 * Ops 获取成功
 */
internal class OpsSuccessListener(private val listener: (Boolean, Ops?) -> Unit) : Function1<Ops?, Unit> {
    override fun invoke(ops: Ops?) {
        listener(true, ops)
    }
}
