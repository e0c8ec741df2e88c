package app.util

import android.net.Uri
import androidx.core.content.FileProvider
import com.welrebex.android.ContextProvider
import java.io.File
import java.io.IOException

/**
 * Creates this path if it does not exist: all segments become directories, except a last
 * segment containing a dot, which is created as a file.
 */
@Throws(IOException::class)
fun File.ensureFileExists() {
    if (!exists()) {
        // This splits on "/" only. "a/b/c.txt" creates directories "a/b" and then file c.txt.
        // "a/v1.2" becomes a file, not a directory.
        val fileSegments = path.split("/")
        val fileHasExtension = fileSegments.last().contains(".")
        val directorySegments = if (fileHasExtension) fileSegments.subList(0, fileSegments.lastIndex) else fileSegments
        File(directorySegments.joinToString(separator = "/")).mkdirs()
        // The result of mkdirs is ignored, so a failure surfaces here as an IOException.
        if (fileHasExtension) createNewFile()
    }
}

fun File.toProviderUri(): Uri {
    // The authority must equal the provider declared as "<package>.fileprovider". FileProvider
    // throws IllegalArgumentException for files outside its configured paths.
    return FileProvider.getUriForFile(
        ContextProvider.applicationContext,
        "${ContextProvider.applicationContext.packageName}.fileprovider",
        this
    )
}
