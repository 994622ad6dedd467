package com.snail.ui.dialog

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.shadowsocks.Core
import com.snail.ui.TBTextView
import com.supervpn.proxy.android.R

/**
 * With forceUpdate there is no close button and no cancelling. The submit button opens the link
 * but does not dismiss.
 */
class CheckUpdateDialog(context: Context,versionName:String?,downloadUrl:String?,forceUpdate:Boolean,updateContent:String?) : Dialog(context) {
    private val versionName = versionName
    private val forceUpdate = forceUpdate
    private val updateContent = updateContent
    val downloadUrl = downloadUrl

    init {
        val rootView: View = LayoutInflater.from(context)
            .inflate(R.layout.check_update_dialog, ConstraintLayout(context), false)
        setContentView(rootView)
        setupViews()

    }

    fun setupViews() {

        setCanceledOnTouchOutside(!forceUpdate)
        setCancelable(!forceUpdate)

        findViewById<ImageView>(R.id.close_btn).visibility = if(forceUpdate) View.GONE else View.VISIBLE

        findViewById<ImageView>(R.id.close_btn).setOnClickListener { dismiss() }

        findViewById<TBTextView>(R.id.update_content).text = updateContent
        // A null versionName is concatenated as text, giving "vnull".
        findViewById<TBTextView>(R.id.update_title).text = context.getString(R.string.new_version,"v"+ versionName)

        // Tries the Play Store first; openUpdateUrl falls back to any app that can open the link
        findViewById<TBTextView>(R.id.update_submit).setOnClickListener { openUpdateUrl(downloadUrl, true) }
    }

    private fun openUpdateUrl(url:String?,googleMarket:Boolean){
        try{
            var intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            // The launch goes through Core.app rather than the dialog's Context; Android requires
            // NEW_TASK when that context is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if(googleMarket) intent.setPackage("com.android.vending")
            Core.app.startActivity(intent)
        }catch (e:Exception){
            // Reached when the Play Store package cannot take the intent. The retry lets any
            // matching app open the link; a link that none can open (or none at all) opens nothing.
            try{
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                Core.app.startActivity(intent)
            }catch (e:Exception){
            }
        }

    }

    companion object {
        /** Opens the link for the dialog, as its own submit button does. */
        fun openUpdateUrlOf(dialog: CheckUpdateDialog, url: String?, googleMarket: Boolean) =
            dialog.openUpdateUrl(url, googleMarket)
    }

    inner class DownloadReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }



}
