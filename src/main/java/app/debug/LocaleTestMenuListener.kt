/*
 * Sends the default locale's full string, language and country to DebugMenu.log. Nothing appears
 * unless debugging is enabled.
 */
package app.debug

import android.view.MenuItem
import java.util.Locale

/**
 * Check local setup
 */
val LocaleTestMenuListener = MenuItem.OnMenuItemClickListener {
    val localeString = Locale.getDefault().toString()
    val language = Locale.getDefault().language
    val country = Locale.getDefault().country
    DebugMenu.log("Full Local ----> $localeString\n Local language -----> $language\nLocal Country ------> $country")
    true
}
