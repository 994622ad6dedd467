package app.debug

import android.view.MenuItem
import java.util.Locale

/**
 * Check local setup
 */
val LocaleTestMenuListener = MenuItem.OnMenuItemClickListener {
    val localeString = Locale.getDefault().toString()
    val locale = Locale.getDefault().language
    val local = Locale.getDefault().country
    // Goes through DebugMenu.log, so nothing shows unless DebugMenu.enabled is true.
    DebugMenu.log("Full Local ----> $localeString\n Local language -----> $locale\nLocal Country ------> $local")
    true
}
