/*
 * Builds a support report from a failure and offers it through a share chooser addressed to the
 * given email. An IOException ends the call at once. Any other throwable, or none, becomes a
 * SupportErrorJson with the user hash, device, app version, trace and HTTP details. That object is
 * written pretty-printed to a temp file and attached through a provider Uri. A missing chooser
 * target is swallowed.
 */
package app.util

import android.content.ActivityNotFoundException
import android.content.Context
import androidx.core.app.ShareCompat
import com.google.gson.Gson
import com.welrebex.android.ui.common.dialog.AppErrorCode
import com.welrebex.android.ui.common.dialog.SupportErrorJson
import java.io.File
import java.io.IOException
import java.time.Instant
import retrofit2.HttpException

/**
 * Share an error report by e-mail
 */
fun sendErrorReport(
    context: Context,
    gson: Gson,
    userHash: String,
    trace: String?,
    e: Throwable?,
    errorCode: AppErrorCode?,
    email: String,
) {
    // Ignore IOExceptions
    if (e is IOException) {
        // Returns before any report, file or intent is created.
        return
    }

    // Differentiate HTTP error
    val isHttpError = e is HttpException

    // Both stay null when no throwable is given, so the subject then ends with the text "null".
    val code = e?.let { mapErrorCode(it, errorCode) }
    val label = e?.let { it.errorKey(errorCode) }

    // The status, raw body and request URL are filled only for an HttpException and are null
    // otherwise. Reading errorBody().string() consumes that body stream.
    val json =
        SupportErrorJson(
            hash = userHash,
            date = Instant.now(),
            device = DeviceInfo.getBuildInfo(),
            version = AppConfig.appVersion,
            from = trace,
            origin = if (isHttpError) "server" else "app",
            httpStatusCode = (e as? HttpException)?.code(),
            rawResponse = (e as? HttpException)?.response()?.errorBody()?.string(),
            request = (e as? HttpException)?.response()?.raw()?.request?.url?.toString(),
            errorType = code?.code,
            description = e?.message,
        )

    // Only ActivityNotFoundException is caught, so failures from creating or writing the temp file
    // reach the caller.
    try {
        val builder =
            ShareCompat
                .IntentBuilder(context)
                .setType("*/*")

        // Dump object to a temp file
        val exampleJson = File.createTempFile("debugJson", ".json")
        // newBuilder copies the injected Gson, so pretty printing does not change the shared
        // instance.
        exampleJson.writeText(
            gson
                .newBuilder()
                .setPrettyPrinting()
                .create()
                .toJson(json),
        )

        // Prepare email intent
        builder
            .addStream(exampleJson.toProviderUri())
            .setSubject("Erreur Android - $label")
            .addEmailTo(listOfNotNull(email, null).toTypedArray())
            .startChooser() // Show the intent
    } catch (e: ActivityNotFoundException) {
        // Ignore
    }
}
