package com.snail.main.model

import f.a.s.d_2

internal object CountDownTickMapper : d_2<Long, String> {
	override fun apply(t: Long): String {
		return ""
	}
}
