package kotlinx.android.synthetic.main.spash_aty

import android.app.Activity
import android.widget.ProgressBar
import com.supervpn.proxy.android.R

// The view of layout spash_aty, looked up by id.
val Activity.progress_bar: ProgressBar get() = findViewById(R.id.progress_bar)
