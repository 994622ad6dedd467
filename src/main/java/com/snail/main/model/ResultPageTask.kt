/*
 * Runnable that opens the result page for the given connection outcome.
 */
package com.snail.main.model

internal class ResultPageTask(private val connResult: Boolean): Runnable {
	override fun run() {
		CoreServerManager.goToResultPage(connResult)
	}
}
