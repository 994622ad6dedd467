/*
 * Consumes the menu click by returning true and does nothing else.
 */
package app.debug

import android.view.MenuItem

val WelcomeMenuListener = MenuItem.OnMenuItemClickListener {
    true
}
