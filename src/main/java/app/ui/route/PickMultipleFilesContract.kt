/*
 * Launches the system content picker for openable documents and turns its reply into one content
 * URI, or null. The input array lists the MIME types to offer.
 */
package app.ui.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

class PickMultipleFilesContract : ActivityResultContract<Array<String>, Uri?>() {
    override fun createIntent(context: Context, input: Array<String>): Intent {
        return Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, input)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        // A cancelled pick or a missing intent gives null.
        return intent.takeIf { resultCode == Activity.RESULT_OK }?.data
    }

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Uri?>? {
        // Returning null here means the picker is always launched.
        return null
    }
}
