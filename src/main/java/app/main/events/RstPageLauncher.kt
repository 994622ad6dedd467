/*
 * Starts RstPage from any Context, passing title, subtitle and the connect flag as extras under
 * fixed keys.
 */
package app.main.events

import android.content.Context
import android.content.Intent
import com.snail.main.RstPage

fun Context.openRstPage(title: String, subTitle: String, isConn: Boolean) {
    val intent = Intent(this, RstPage::class.java)
    intent.putExtra("title", title)
    intent.putExtra("subtitle", subTitle)
    intent.putExtra("isConn", isConn)
    startActivity(intent)
}
