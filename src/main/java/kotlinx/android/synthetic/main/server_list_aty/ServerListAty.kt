/*
 * Extension properties that fetch the server list screen's views from an Activity by id. Each read
 * calls findViewById again and nothing is cached, so code that uses a view often can keep it in a
 * local.
 */
package kotlinx.android.synthetic.main.server_list_aty

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.supervpn.proxy.android.R

// The views of layout server_list_aty, looked up by id.
val Activity.sevlist_content_list: RecyclerView get() = findViewById(R.id.sevlist_content_list)
val Activity.sev_title: TextView get() = findViewById(R.id.sev_title)
val Activity.sevlist_bar_left_btn: View get() = findViewById(R.id.sevlist_bar_left_btn)
val Activity.sevlist_bar_right_btn: View get() = findViewById(R.id.sevlist_bar_right_btn)
val Activity.fast_ac_view: View get() = findViewById(R.id.fast_ac_view)
