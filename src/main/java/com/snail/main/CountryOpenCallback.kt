package com.snail.main

internal object CountryOpenCallback : (String?) -> Unit {
    override fun invoke(name: String?) {
        // Whatever name the callback receives is kept as App's processName.
        App.setProcessName(name)
    }
}
