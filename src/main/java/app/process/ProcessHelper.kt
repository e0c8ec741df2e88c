/*
 * Builds Crashlytics ProcessDetails records for the app's own processes. getAppProcesses asks
 * ActivityManager for the running processes and keeps those whose uid matches the app's uid. It
 * marks as default the process whose name equals the application's process name. getCurrentProcess
 * searches that list for the calling pid and, if it is absent, falls back to a record built from
 * the platform process-name API. Every record goes through buildInfo.
 */
package app.process

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session.Event.Application.ProcessDetails
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object ProcessHelper {

    /**
     * Always reports a non-default process, whatever the name.
     */
    fun fromProcessName(
        processName: String,
        pid: Int,
        importance: Int,
    ): ProcessDetails {
        return buildInfo(
            processName = processName,
            pid = pid,
            importance = importance,
            isDefault = false,
        )
    }

    fun buildInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefault: Boolean = false,
    ): ProcessDetails {
        // Builder chain: process name, pid, importance, default-process flag
        return ProcessDetails.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setDefaultProcess(isDefault)
            .build()
    }

    /**
     * On API 33 and above this uses Process.myProcessName, and on API 28 to 32 it uses
     * Application.getProcessName. On older releases, or when the name is null, it yields an empty
     * string.
     */
    private fun getCurrentProcessName(): String {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                Process.myProcessName()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ->
                Application.getProcessName() ?: ""
            else -> ""
        }
    }

    fun getAppProcesses(context: Context): List<ProcessDetails> {
        val appUid = context.applicationInfo.uid
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // A missing ActivityManager or a null process list both give an empty list, which leads
        // getCurrentProcess into its fallback.
        val appProcesses = manager?.runningAppProcesses.orEmpty()

        return appProcesses
            .filterNotNull()
            .filter { it.uid == appUid }
            .map { process ->
                buildInfo(
                    processName = process.processName,
                    pid = process.pid,
                    importance = process.importance,
                    isDefault = process.processName == context.applicationInfo.processName,
                )
            }
    }

    fun getCurrentProcess(context: Context): ProcessDetails {
        val pid = Process.myPid()
        return getAppProcesses(context)
            .firstOrNull { it.pid == pid }
            ?: buildInfo(
                processName = getCurrentProcessName(),
                pid = pid,
            )
    }
}
