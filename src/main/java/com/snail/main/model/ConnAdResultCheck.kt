/*
 * Opens the success result page only when the connection is already up.
 */
package com.snail.main.model

internal object ConnAdResultCheck : Function0<Unit> {
	override fun invoke() {
		if (CoreServerManager.isConned()) {
            CoreServerManager.postToResult(true)
        }
	}
}
