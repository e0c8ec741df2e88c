package app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import timber.log.Timber

/**
 * Launch the Chrome CustomTabs to open the specified [Uri]
 */
fun Uri.openInCustomTab(context: Context) =
    try {
        // Build custom tabs
        CustomTabsIntent
            .Builder()
            .setColorScheme(CustomTabsIntent.COLOR_SCHEME_DARK)
            .build()
            // Launch the intent
            .launchUrl(context, this)
    } catch (e: ActivityNotFoundException) {
        // When no browser can handle the intent, the failure is only logged and nothing opens.
        Timber.e("launchCustomTabs %s", e)
    }
