package com.welrebex.android.utils

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File

/**
 * Copies of the photos the picker hands back, which it keeps in a cache folder.
 */
object Files {

    /**
     * Copies the photo into the folder folderName beside the picker's cache folder, where clearing
     * that cache leaves it, and returns the copy.
     */
    fun cachePhotoFileToPersistentPhotoFile(folderName: String, file: File): File {
        val directory = File(file.parentFile?.parentFile, folderName)
        directory.mkdirs()
        return file.copyTo(File(directory, file.name), overwrite = true)
    }

    /**
     * Copies the photos into the public pictures folder folderName, on a thread of its own, and
     * has the media scanner add them to the gallery.
     */
    fun copyFilesInSeparateThread(context: Context, folderName: String, filesToCopy: List<File>) {
        val appContext = context.applicationContext
        Thread {
            val directory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName)
            directory.mkdirs()
            val copies = filesToCopy.mapNotNull { file ->
                runCatching { file.copyTo(File(directory, file.name), overwrite = true).path }.getOrNull()
            }
            MediaScannerConnection.scanFile(appContext, copies.toTypedArray(), null, null)
        }.start()
    }
}
