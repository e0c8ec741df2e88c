/*
 * Acts on an export event. The pair's first element picks the redirect kind, and its second is the
 * File. FILE passes the file's URI, with a wildcard MIME type, to the j1_2 builder. OPEN_WITH
 * starts a view intent on that URI. Other kinds are ignored.
 */
package com.welrebex.android.ui.main.routeDetails

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.core.app.j1_2
import com.welrebex.android.data.model.ExportShareRedirect
import fb.fileToUri
import fb.report
import java.io.File

internal class RouteDetailsExportShareHandler(private val fragment: RouteDetailsFragment) : (Pair<*, *>) -> Unit {
    override fun invoke(event: Pair<*, *>) {
        try {
            when (event.first as ExportShareRedirect) {
                ExportShareRedirect.FILE ->
                    j1_2(fragment.e2()).a(fileToUri(event.second as File)).k("*/*").l()
                ExportShareRedirect.OPEN_WITH ->
                    fragment.startActivity(Intent(Intent.ACTION_VIEW).apply {
                        setData(fileToUri(event.second as File))
                        addFlags(1)
                    })
                else -> {}
            }
        } catch (e: ActivityNotFoundException) {
            // Only a missing target activity is caught here and reported.
            fragment.report(e)
        }
    }
}
