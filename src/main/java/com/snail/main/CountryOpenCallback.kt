package com.snail.main

internal object CountryOpenCallback : (String?) -> Unit {
    override fun invoke(country: String?) {
        // Whatever country the callback receives is kept as App's openCountry.
        App.setOpenCountry(country)
    }
}
