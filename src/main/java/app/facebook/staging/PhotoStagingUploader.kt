package app.facebook.staging

import com.facebook.internal.Utility

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor

import com.facebook.FacebookException

import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod

import java.io.File
import java.io.FileNotFoundException

/**
 * Builds requests that stage images as PNG resources.
 */
object PhotoStagingUploader {
    /**
     * Builds a POST request to the staging resources endpoint that uploads the image.
     *
     *
     * @param session session to use for upload.
     * @param imageUri a `file:` or `content:` URI referring to an image file
     * to stage.
     * @param callback the callback to be notified when the request completes.
     * @return an [GraphRequest] that is ready to be executed.
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun stageImageUri(
        session: AccessToken?,
        imageUri: Uri,
        callback: GraphRequest.Callback?,
    ): GraphRequest {
        // Opaque URIs have a null path, so a file URI without a path falls through to the content
        // check and is rejected there.
        val stagedUri = imageUri.path
        if (Utility.isFileUri(imageUri) && stagedUri != null) {
            return stageImageFile(session, File(stagedUri), callback)
        } else if (!Utility.isContentUri(imageUri)) {
            throw FacebookException("The image Uri must be either a file:// or content:// Uri")
        }
        // Content URIs are passed through as the URI itself. The MIME type is always declared
        // image/png, whatever the actual image format.
        val descriptor: GraphRequest.ParcelableResourceWithMimeType<Uri> =
            GraphRequest.ParcelableResourceWithMimeType(imageUri, "image/png")
        // Capacity one fits the single "file" parameter that the staging endpoint reads.
        val parameters: Bundle = Bundle(1)
        parameters.putParcelable("file", descriptor)
        return GraphRequest(session, STAGING_RESOURCES_ENDPOINT, parameters, HttpMethod.POST, callback)
    }

    /**
     * Builds a POST request to the staging resources endpoint that uploads the image file.
     *
     *
     * @param session session to use for upload.
     * @param file an image file to stage.
     * @param callback the callback to be notified when the request completes.
     * @return an [GraphRequest] that is ready to be executed.
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun stageImageFile(
        session: AccessToken?,
        file: File?,
        callback: GraphRequest.Callback?,
    ): GraphRequest {
        // Open fails with FileNotFoundException when the file is missing. The descriptor is
        // read-only because the upload only reads the image.
        val pfd: ParcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val descriptor: GraphRequest.ParcelableResourceWithMimeType<ParcelFileDescriptor> =
            GraphRequest.ParcelableResourceWithMimeType(pfd, "image/png")
        val parameters: Bundle = Bundle(1)
        parameters.putParcelable("file", descriptor)
        return GraphRequest(session, STAGING_RESOURCES_ENDPOINT, parameters, HttpMethod.POST, callback)
    }

    private const val STAGING_RESOURCES_ENDPOINT: String = "me/staging_resources"
}
