/*
 * Puts the service in the foreground with the notification and id supplied by the injected
 * RecordingManager, but only when fine location permission is granted; otherwise it stops itself
 * immediately. It cannot be bound and asks the system not to recreate it after it is killed.
 */
package com.welrebex.android.data.service

import android.Manifest
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import app.permissions.isPermissionGranted
import com.welrebex.android.data.manager.RecordingManager
import javax.inject.Inject

class RecordingService : InjectableService() {
    @Inject
    lateinit var recordingManager: RecordingManager

    override fun onBind(intent: Intent?): IBinder? {
        // no binding
        return null
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // Without this permission the service stops before it ever enters the foreground.
        if (!applicationContext.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            stopSelf()
            return START_NOT_STICKY
        }

        // The foreground service type argument is used only from Android Q (API 29); older
        // versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(recordingManager.getNotificationId(), recordingManager.getNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        } else {
            startForeground(recordingManager.getNotificationId(), recordingManager.getNotification())
        }

        return START_NOT_STICKY
    }
}
