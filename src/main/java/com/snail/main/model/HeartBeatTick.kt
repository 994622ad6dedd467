/*
 * On each emitted value, which it ignores, calls postHeartBear with 1.
 */
package com.snail.main.model

import com.snail.main.model.CoreServerManager.postHeartBear
import io.reactivex.functions.Consumer

object HeartBeatTick : Consumer<String> {
    override fun accept(t: String) {
        postHeartBear(1)
    }
}
