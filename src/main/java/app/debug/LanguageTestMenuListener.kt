/*
 * Reads the default locale, throws the result away, and consumes the click.
 */
package app.debug

import android.view.MenuItem
import java.util.Locale

val LanguageTestMenuListener = MenuItem.OnMenuItemClickListener {
    Locale.getDefault()
    true
}
