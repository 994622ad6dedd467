/*
 * Builds a notify view whose button shows whether the current status is CONNECTED.
 */
package com.snail.main.model

import com.snail.main.view.SnailNotifyView

internal object NotifyViewFactory : Function0<SnailNotifyView> {
	override fun invoke(): SnailNotifyView {
		val view = SnailNotifyView()
		val connected = CoreServerManager.connStateInfo?.value?.let {
			it.connectionStatus == ConnectionInfo.CONNECTED
		}
		// A missing state or value counts as not connected.
		view.updateButton(connected == true)
		return view
	}
}
