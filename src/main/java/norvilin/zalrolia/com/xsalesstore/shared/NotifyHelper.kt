/*
 * Context extensions for posting and cancelling notifications. notify builds a NotificationCompat
 * notification with an optional progress bar, sound and tap intent, then posts it. The caller
 * either passes an id, to update the same notification or cancel it later through
 * cancelNotification, or gets back a generated id. Generated ids come from uniqueId, which builds
 * a number from the current date and time fields.
 */
package norvilin.zalrolia.com.xsalesstore.shared

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.zalrolia.xsalesstore.R

import java.util.Calendar

/**
 * Cancels by the id that notify returned or was given, so callers must keep that value.
 */
fun Context.cancelNotification(id: Int) {
    val notificationManager =
        this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.cancel(id)
}

fun Context.notify(
    title: String,
    subtitle: String = title,
    smallIcon: Int = R.drawable.ic_store_notification,
    isProgress: Boolean = false,
    indeterminate: Boolean = true,
    progress: Int = 0,
    id: Int? = null,
    autoCancel: Boolean = true,
    sound: Uri? = null,
    pendingIntent: PendingIntent? = null,
    vibrationPattern: LongArray? = null,
    color: Int = R.color.colorAccent,
    style: NotificationCompat.Style = NotificationCompat.BigTextStyle().bigText(subtitle)
): Int {
    // The builder's channel ID is the app's package name.
    val builder = NotificationCompat.Builder(
        this,
        applicationInfo.packageName
    )
        .setColor(ContextCompat.getColor(this, color))
        .setContentTitle(title)
        .setContentText(subtitle)
        .setStyle(style)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setAutoCancel(autoCancel)
        .setSmallIcon(smallIcon)
        .setLights(ContextCompat.getColor(this, color), 1, 1)


    // The bar's maximum is fixed at 100, so progress is a percentage; for example, progress 40
    // shows 40%. When the bar is indeterminate, the progress argument is ignored.
    if (isProgress) {
        if (indeterminate)
            builder.setProgress(100, 0, indeterminate)
        else
            builder.setProgress(100, progress, indeterminate)
    }

    if (sound != null)
        builder.setSound(sound)

    if (pendingIntent != null)
        builder.setContentIntent(pendingIntent)

    val notificationManager =
        this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    // Posting again with the same id replaces the earlier notification in place. This path skips
    // the channel setup below.
    if (id != null) {
        notificationManager.notify(id, builder.build())
        return id
    } else {
        // On Android O and above, a low-importance channel with its sound turned off is registered
        // before posting under a generated id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val channelId = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.app_name)
            val channel =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
        }

        // The timestamp value exceeds the Int range, so it is wrapped before conversion
        val id = (uniqueId() % Int.MAX_VALUE).toInt()
        notificationManager.notify(id, builder.build())
        return id
    }
}

/**
 * Joins the calendar fields as unpadded decimal text, so each field adds one or more digits, and
 * parses the result. Two calls in the same millisecond give the same value.
 */
fun uniqueId(): Double {
    val now = Calendar.getInstance()
    return (""
            + now[Calendar.YEAR]
            + now[Calendar.MONTH]
            + now[Calendar.WEEK_OF_MONTH]
            + now[Calendar.DAY_OF_MONTH]
            + now[Calendar.HOUR_OF_DAY]
            + now[Calendar.MINUTE]
            + now[Calendar.SECOND]
            + now[Calendar.MILLISECOND]).toDouble()
}
