package com.snail.main.view

import android.app.PendingIntent
import android.content.Intent
import android.widget.RemoteViews
import com.github.shadowsocks.Core
import com.snail.main.model.ConnectionInfo
import com.supervpn.proxy.android.R

/**
 * Notification layout with a single button whose click sends a broadcast.
 */
class SnailNotifyView:RemoteViews(Core.packageInfo.packageName, R.layout.snail_notify){

    val notifyId: Int = 10011

    init {
        setClickIntent()
    }

    // 0: disconnected, 2: connected, any other state shows as connecting
    fun updateState(state:Int){
        when(state){
            ConnectionInfo.NO_CONNECTION ->{
                updateButton(false)
            }
            ConnectionInfo.CONNECTED -> {
                updateButton(true)
            }
            else ->{
                setTextViewText(R.id.snail_notify_btn,Core.app.getText(R.string.tb_connecting))
                setTextViewCompoundDrawables(R.id.snail_notify_btn, 0, R.drawable.switch_on, 0, 0)
            }
        }
    }

    fun setClickIntent(){
        // notifyId doubles as the request code; FLAG_UPDATE_CURRENT replaces the extras of a
        // matching pending intent instead of creating a new one. Immutable, as Android 12 requires,
        // and kept to this app's package, where CoreServerManager's receiver listens.
        setOnClickPendingIntent(R.id.snail_notify_btn,PendingIntent.getBroadcast(Core.app,notifyId,Intent("com.snail.receiver_notify").apply { putExtra("action",0); setPackage(Core.app.packageName) },  PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
    }

    fun setSubtitle(content: String){
        setTextViewText(R.id.notify_subtitle,content)
    }

    /**
     * The text depends only on isConnected, but the icon is "on" when either flag is true;
     * updateButton(false, true) shows the disconnected text with the on icon.
     */
    fun updateButton(isConnected: Boolean, isConnecting: Boolean = false) {
        setTextViewText(R.id.snail_notify_btn, takeIf { isConnected }?.let { Core.app.getText(R.string.connected) }?:Core.app.getText(R.string.public_disconnected))
        setTextViewCompoundDrawables(R.id.snail_notify_btn, 0, takeIf { isConnecting ||isConnected }?.let { R.drawable.switch_on }?:R.drawable.switch_off, 0, 0)
    }
}
