/*
 * Maps every countdown tick to an empty string, whatever the tick value.
 */
package com.snail.main.model

import io.reactivex.functions.Function

internal object CountDownTickMapper : Function<Long, String> {
	override fun apply(t: Long): String {
		return ""
	}
}
