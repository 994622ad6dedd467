/*
 * Builds the app's notification. It registers a low-importance channel on Android 8 and later,
 * then uses the shared notifyView as custom content and opens MainActivity when tapped.
 */
package com.snail.main.model

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.github.shadowsocks.Core
import com.snail.main.MainActivity
import com.snail.main.model.CoreServerManager.notifyView
import com.supervpn.proxy.android.R

object SnailNotificationBuilder : () -> Notification {
    override fun invoke(): Notification {
        // Channels exist only from API 26, and creating an existing id again does not duplicate
        // it, so each build may repeat this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Core.notification.createNotificationChannel(NotificationChannel("sonic-custom",
                Core.app.getString(R.string.notify_channel_name), NotificationManager.IMPORTANCE_LOW))
        }
        val notificationBuilder = NotificationCompat.Builder(Core.app, "sonic-custom")
            .setContentTitle("${Core.app.getString(R.string.app_name)} Vpn")
            .setSmallIcon(R.mipmap.super_launcher)
            .setContent(notifyView)
            .setContentIntent(PendingIntent.getActivity(
                Core.app, 110, Intent(Core.app, MainActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            )
        return notificationBuilder.build()
    }
}
