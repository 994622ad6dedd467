package app.main.events

import com.supervpn.proxy.android.R
import com.snail.main.dao.CoreDao
import com.snail.ui.TBTextView

/**
 * Stores a measured ping and shows it when the view model allows it. An out-of-range
 * value only puts "--" into an empty ping view.
 */
internal class PingUpdateTask(
    private val owner: PingTaskOwner
) : Runnable {
    override fun run() {
        val ping = owner.pingEntity.ping
        // Only 1 to 99998 counts as valid; 0, negatives and 99999+ are rejected.
        if (ping !in 1..99_998) {
            val pingView: TBTextView =
                owner.activity.findViewById(R.id.main_ping)
            // Existing ping text is kept; only an empty view shows "--".
            if (pingView.getText() == "") {
                pingView.setText("--")
            }
        } else {
            // The ping is stored even when the view model hides it.
            CoreDao.pingDao.update(owner.pingEntity)
            owner.groupItem.ping = owner.pingEntity.ping
            if (owner.activity.getViewModel().shouldShowPing()) {
                val pingView: TBTextView =
                    owner.activity.findViewById(R.id.main_ping)
                pingView.setText(owner.groupItem.formatPing)
            }
        }
    }
}
