/*
 * Turns a version check result into a bus event: data with a non-empty version is posted as event
 * 3, and anything else as event 7.
 */
package com.snail.main.model

import android.text.TextUtils
import app.main.events.LiveDataEventBus
import com.snail.net.http.entity.BaseHttpResult

internal object VersionUpdateHandler : Function1<BaseHttpResult<VersionChecker>, Unit> {
	override fun invoke(result: BaseHttpResult<VersionChecker>) {
		// Both null data and an empty version string count as having no version to offer.
		val versionEntity = if (!(result.data == null || TextUtils.isEmpty(result.data!!.version))) {
			result.data!!
		} else {
			null
		}
		// 3 carries the new version, 7 reports that there is none
		versionEntity?.let { LiveDataEventBus.postValue(3, it) }
			?:LiveDataEventBus.postValue(7,Any())
	}
}
