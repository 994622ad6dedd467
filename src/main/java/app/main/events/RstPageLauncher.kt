package app.main.events

import android.content.Context
import android.content.Intent
import com.snail.main.RstPage

fun Context.openRstPage(title: String, subTitle: String, isFor: Boolean) {
    val intent = Intent(this, RstPage::class.java)
    intent.putExtra("title", title)
    intent.putExtra("subtitle", subTitle)
    // Stored under the key "isConn", which differs from the parameter name isFor.
    intent.putExtra("isConn", isFor)
    startActivity(intent)
}
