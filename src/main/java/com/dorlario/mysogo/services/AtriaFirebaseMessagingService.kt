/*
 * Receives push messages, saves each one that has a notification payload to the local
 * notifications table, and then posts a system notification for it. onMessageReceived builds a
 * NotificationItem and stores it through PohKongDBOpenHelper before it calls generateNotification,
 * so a data-only message is neither stored nor shown. generateNotification copies chosen data keys
 * into extras of an Intent for MainActivity and wraps that Intent in a PendingIntent. It then
 * posts the notification on the "sogo" channel, creating that channel first on Android 8.0 and
 * later.
 */
package com.dorlario.mysogo.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.NotificationItem
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.util.AppPreference

import timber.log.Timber

class AtriaFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val dataBases = PohKongDBOpenHelper(this)
        if (remoteMessage.notification != null) {
            // A null or empty title, body or icon is stored as an empty string. The date is the
            // sent time in epoch milliseconds as decimal text, so a sentTime of 1500 is stored as
            // "1500".
            dataBases.addNotification(
                NotificationItem(
                    id = remoteMessage.messageId!!.toString(),
                    title = if (remoteMessage.notification?.title?.isNotEmpty() == true) remoteMessage.notification?.title.toString() else "",
                    description = if (remoteMessage.notification?.body?.isNotEmpty() == true) remoteMessage.notification?.body.toString() else "",
                    image = if (remoteMessage.notification?.icon?.isNotEmpty() == true) remoteMessage.notification?.icon.toString() else "",
                    date = if (remoteMessage.sentTime.toString().isNotEmpty()) remoteMessage.sentTime.toString() else ""
                )
            )

            Timber.v("Firebase onMessageReceived")
            Timber.v("Firebase ${remoteMessage.data["tid"]} ${remoteMessage.data["type"]}")
            generateNotification(remoteMessage)
        }
    }

    private fun generateNotification(remoteMessage: RemoteMessage) {
        AppPreference.getInstance(this)
        Timber.v("Firebase inside" + remoteMessage.data)

        var bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // Only one set of extras is copied, and "tid" wins over "msg_action". Some keys are
        // renamed on the way: "reason" arrives as "treason" and "weburl" as "WEB URL", so whatever
        // reads the intent must use the extra names.
        if (remoteMessage.data.isNotEmpty()) {
            if (remoteMessage.data.containsKey("tid")) {
                intent.putExtra("tid", remoteMessage.data["tid"]);
                intent.putExtra("treason", remoteMessage.data["reason"]);
                intent.putExtra("type", remoteMessage.data["type"]);
                intent.putExtra("status", remoteMessage.data["status"]);
                intent.putExtra("sid", remoteMessage.data["sid"]);
            } else if (remoteMessage.data.containsKey("msg_action")) {
                intent.putExtra("MSG ACTION", remoteMessage.data["msg_action"]);
                intent.putExtra("WEB URL", remoteMessage.data["weburl"]);
                intent.putExtra("MSG ACTION VALUE", remoteMessage.data["msg_action_value"]);
            }
        }
        // Every message uses request code 0, so with FLAG_UPDATE_CURRENT a new message overwrites
        // the extras of any pending intent already issued. FLAG_IMMUTABLE is required when
        // targeting Android 12 and later.
        val pendingIntent =
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // This channel id must match the channel created below. On Android 8.0 and later the
        // channel's own settings, not setSound, setLights or setDefaults, decide sound, lights and
        // vibration.
        val notificationBuilder = NotificationCompat.Builder(this, "sogo")
            .setContentTitle(remoteMessage.notification?.title)
            .setContentText(remoteMessage.notification?.body)
            .setAutoCancel(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)
            .setContentInfo(remoteMessage.notification?.title)
            .setLargeIcon(bitmap)
            .setColor(Color.RED)
            .setLights(Color.RED, 1000, 300)
            .setDefaults(Notification.DEFAULT_VIBRATE)
            .setSmallIcon(R.mipmap.ic_launcher)

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating the channel on every message is allowed, because creating a channel that
        // already exists does not raise its importance or reset its behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel("sogo", "sogo", NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.description = "sogo-channel"
            notificationChannel.setShowBadge(true)
            notificationChannel.canShowBadge()
            notificationChannel.importance = NotificationManager.IMPORTANCE_HIGH
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern =
                longArrayOf(100, 200, 300, 400, 500)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // The fixed id 1 means each new notification replaces the one still showing instead of
        // stacking beside it.
        notificationManager.notify(1, notificationBuilder.build())
    }
}
