/*
 * A no-argument callback that posts a true result only while isConned() holds, and otherwise does
 * nothing.
 */
package com.snail.main.model

import com.snail.main.model.CoreServerManager.isConned
import com.snail.main.model.CoreServerManager.postToResult

object SmartAdResultCheck : () -> Unit {
    override fun invoke() {
        if (isConned())
            postToResult(true)
    }
}
