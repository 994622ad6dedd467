/*
 * Creates a new Handler bound to the main looper on every call.
 */
package com.snail.main.model

import android.os.Handler
import android.os.Looper

internal object MainHandlerFactory : Function0<Handler> {
	override fun invoke(): Handler {
		return Handler(Looper.getMainLooper())
	}
}
