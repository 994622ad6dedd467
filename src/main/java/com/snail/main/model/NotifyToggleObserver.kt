/*
 * Opens the notification when the observed flag is true, and cancels it otherwise.
 */
package com.snail.main.model

import androidx.lifecycle.Observer

internal object NotifyToggleObserver : Observer<Boolean> {
	override fun onChanged(t: Boolean) {
		if (t){
			CoreServerManager.openNotify()
		}else{
			CoreServerManager.cancelNotify()
		}
	}
}
