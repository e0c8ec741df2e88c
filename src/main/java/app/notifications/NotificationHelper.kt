/*
 * Builds and posts the app's notifications for tile downloads, route progress and route alerts, a
 * standing ongoing state and completion. Creating the instance registers the four notification
 * channels that the builders name. Each build method only returns a Notification. Nothing is shown
 * until notifyIfPermitted posts it under an id, and removeNotification cancels by that same id.
 * Every notification opens MainActivity when tapped, and the download one also carries a cancel
 * action that stops its WorkManager job.
 */
package app.notifications

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.resources.R
import dagger.hilt.android.qualifiers.ApplicationContext
import androidx.work.WorkManager
import com.welrebex.android.data.model.Download
import com.welrebex.android.ui.main.MainActivity
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.roundToInt

/**
 * Injected as one shared instance holding the application context, so notifications can be built
 * without an activity.
 */
@Singleton
class NotificationHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val notificationManager: NotificationManagerCompat,
    private val workerManager: WorkManager,
) {

    /**
     * Creates a channel only if its id is not yet registered, so an existing channel and any
     * settings the user changed on it are left untouched. All four channels use high importance.
     */
    init {
        // Channels exist only from API 26. Below that, the channel id passed to each builder is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(context.getString(R.string.ongoing_channel_id)) == null) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        context.getString(R.string.ongoing_channel_id),
                        context.getString(R.string.ongoing_channel_name),
                        NotificationManager.IMPORTANCE_HIGH,
                    )
                )
            }
            if (notificationManager.getNotificationChannel(context.getString(R.string.route_channel_id)) == null) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        context.getString(R.string.route_channel_id),
                        context.getString(R.string.route_channel_name),
                        NotificationManager.IMPORTANCE_HIGH,
                    )
                )
            }
            if (notificationManager.getNotificationChannel(context.getString(R.string.download_channel_id)) == null) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        context.getString(R.string.download_channel_id),
                        context.getString(R.string.download_channel_name),
                        NotificationManager.IMPORTANCE_HIGH,
                    )
                )
            }
            if (notificationManager.getNotificationChannel(context.getString(R.string.completed_channel_id)) == null) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        context.getString(R.string.completed_channel_id),
                        context.getString(R.string.completed_channel_name),
                        NotificationManager.IMPORTANCE_HIGH,
                    )
                )
            }
        }
    }

    /**
     * The id must be the same one passed to notifyIfPermitted for that notification.
     */
    fun removeNotification(id: Int) {
        notificationManager.cancel(id)
    }

    fun buildDownloadNotification(download: Download): Notification {
        // Example: name "Alps" with layer "Satellite" gives "Alps - Satellite". With no layer it
        // gives just "Alps".
        val name = if (download.tileLayerName == null) {
            download.name
        } else {
            "${download.name} - ${download.tileLayerName}"
        }
        // With 3 failed tiles out of 120, the {error_count} and {total} placeholders become 3 and
        // 120, and the text goes on a new line. With no failures nothing is appended.
        val failed = if (download.failedTileCount > 0) {
            "\n${
                context.getString(R.string.download_failed_tiles_text)
                    .replace("{error_count}", download.failedTileCount.toString())
                    .replace("{total}", download.totalTiles.toString())
            }"
        } else {
            ""
        }
        // Joins the title line and the optional failure line into one content string.
        val content = "%s%s".format(name, failed)
        // Nullable. A null progress is shown as 0.
        val progress = download.progress
        // Progress is clamped to 0..100 against a max of 100, so -5 shows 0, 150 shows 100 and
        // null shows 0. workerId must be a UUID string, or UUID.fromString throws; the cancel
        // action stops the WorkManager job with that id. setOnlyAlertOnce keeps repeated posts
        // under the same id from alerting again.
        return NotificationCompat.Builder(context, context.getString(R.string.download_channel_id))
            .setContentTitle(context.getString(R.string.download_notification_title))
            .setContentText(content)
            .setSmallIcon(R.drawable.ic_transparent)
            .setColor(
                ContextCompat.getColor(
                    context,
                    R.color.notification_color
                )
            )
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setProgress(
                100,
                progress?.coerceAtLeast(0)?.coerceAtMost(100) ?: 0,
                false
            )
            .addAction(
                R.drawable.ic_stop,
                context.getString(R.string.cancel),
                workerManager.createCancelPendingIntent(
                    UUID.fromString(download.workerId)
                )
            )
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    Intent(context, MainActivity::class.java),
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // FLAG_IMMUTABLE exists only from API 23, so older versions pass no flags.
                        // Every content intent here uses request code 0 and an equal Intent, so
                        // all notifications share the same PendingIntent.
                        PendingIntent.FLAG_IMMUTABLE
                    } else {
                        0
                    }
                )
            )
            .build()
    }

    /**
     * Colorized notification with text and no title. It cannot be swiped away and is not removed
     * when tapped.
     */
    fun buildOngoingNotification() =
        NotificationCompat.Builder(context, context.getString(R.string.ongoing_channel_id))
            .setColorized(true)
            .setContentText(context.getString(R.string.ongoing_notification_text))
            .setColor(ContextCompat.getColor(
                context,
                R.color.notification_color
            ))
            .setSmallIcon(R.drawable.ic_transparent)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    Intent(context, MainActivity::class.java),
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PendingIntent.FLAG_IMMUTABLE
                    } else {
                        0
                    }
                )
            )
            .setOngoing(true)
            .setAutoCancel(false)
            .setOnlyAlertOnce(true)
            .build()

    /**
     * Dismissable notification with a title and visible timestamp but no content text. It is
     * removed when tapped.
     */
    fun buildCompletedNotification() =
        NotificationCompat.Builder(context, context.getString(R.string.completed_channel_id))
            .setContentTitle(context.getString(R.string.completed_notification_title))
            .setColor(ContextCompat.getColor(
                context,
                R.color.notification_color
            ))
            .setSmallIcon(R.drawable.ic_transparent)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setShowWhen(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    Intent(context, MainActivity::class.java),
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PendingIntent.FLAG_IMMUTABLE
                    } else {
                        0
                    }
                )
            )
            .build()

    /**
     * Below 1f the text shows the name and the rounded percent, and the notification stays
     * ongoing; for example, 0.456 gives 46%. At 1f or above, including values over 1f, it shows
     * the finished text and auto-cancels.
     */
    fun buildRouteNotification(progress: Float, routeName: String): Notification {
        return NotificationCompat.Builder(context, context.getString(R.string.route_channel_id))
            .setContentText(
                if (progress < 1f) {
                    "${context.getString(R.string.route_progress_text).replace("{name}", routeName)}" +
                        " " +
                        "${(progress * 100).roundToInt()}%"
                } else {
                    context.getString(R.string.route_finished_text).replace("{name}", routeName)
                }
            )
            .setColor(ContextCompat.getColor(
                context,
                R.color.notification_color
            ))
            .setSmallIcon(R.drawable.ic_transparent)
            .setWhen(System.currentTimeMillis())
            .setOngoing(progress < 1f)
            .setAutoCancel(progress >= 1f)
            .setOnlyAlertOnce(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    Intent(context, MainActivity::class.java),
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PendingIntent.FLAG_IMMUTABLE
                    } else {
                        0
                    }
                )
            )
            .build()
    }

    /**
     * The alert that the followed route was left or is followed backwards; auto-cancels, so tapping
     * it opens the app and removes it.
     */
    fun buildAlertNotification(): Notification =
        NotificationCompat.Builder(context, context.getString(R.string.route_channel_id))
            .setContentTitle(context.getString(R.string.map_alert_title))
            .setColor(ContextCompat.getColor(
                context,
                R.color.notification_color
            ))
            .setSmallIcon(R.drawable.ic_transparent)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    Intent(context, MainActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
            .build()

    /**
     * Silently drops the notification when app notifications are off or, from API 33,
     * POST_NOTIFICATIONS is not granted. Below API 33 that permission does not exist and counts as
     * granted.
     */
    fun notifyIfPermitted(notificationId: Int, notification: Notification) = with(context) {
        val hasNotificationPermission =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS,
            ) == PackageManager.PERMISSION_GRANTED
        // areNotificationsEnabled is false when the user has turned off all of the app's
        // notifications in system settings.
        if (notificationManager.areNotificationsEnabled() && hasNotificationPermission) {
            notificationManager.notify(notificationId, notification)
        }
    }

}
