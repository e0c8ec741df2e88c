/*
 * Carries the two navigation arguments of a folder screen, a folder id and a folder name, as a
 * value object with field-by-field equality, and rebuilds it from either a Bundle or a
 * SavedStateHandle. Both factory methods require both keys and reject a null name, throwing
 * IllegalArgumentException instead of falling back to a default.
 */
package app.folders

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public class FolderFragmentArgs(
    public val folderId: Long,
    public val folderName: String,
) : NavArgs {
    /**
     * Two instances are equal only when both the id and the name match; the identity check is just
     * a shortcut.
     */
    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FolderFragmentArgs) return false

        if (this.folderId != other.folderId) return false
        if (this.folderName != other.folderName) return false

        return true
    }

    /**
     * Combines both fields in the same order equals compares them, so equal arguments hash
     * equally; for example id 0 with name "" gives 31 * 0 + 0 = 0.
     */
    override fun hashCode(): Int {
        var result = folderId.hashCode()
        result = 31 * result + folderName.hashCode()
        return result
    }

    override fun toString(): String = "RoutesFolderFragmentArgs(folderId=$folderId, folderName=$folderName)"

    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): FolderFragmentArgs {
            // Set before any value is read, so anything unparcelled from the bundle uses this
            // class's loader.
            bundle.classLoader = FolderFragmentArgs::class.java.classLoader
            val __folderId: Long
            // The key is checked first because getLong returns 0 for a missing key, which would
            // silently yield folder id 0.
            if (bundle.containsKey("folderId")) {
                __folderId = bundle.getLong("folderId")
            } else {
                throw IllegalArgumentException("Required argument \"folderId\" is missing and does not have an android:defaultValue")
            }
            val __folderName: String?
            if (bundle.containsKey("folderName")) {
                __folderName = bundle.getString("folderName")
                if (__folderName == null) {
                    throw IllegalArgumentException("Argument \"folderName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"folderName\" is missing and does not have an android:defaultValue")
            }
            return FolderFragmentArgs(__folderId, __folderName)
        }

        public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): FolderFragmentArgs {
            val __folderId: Long?
            if (savedStateHandle.contains("folderId")) {
                // A key can be present with a null value, so presence and non-null are checked
                // separately, and each failure throws.
                __folderId = savedStateHandle["folderId"]
                if (__folderId == null) {
                    throw IllegalArgumentException("Argument \"folderId\" of type long does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"folderId\" is missing and does not have an android:defaultValue")
            }
            val __folderName: String?
            if (savedStateHandle.contains("folderName")) {
                __folderName = savedStateHandle["folderName"]
                if (__folderName == null) {
                    throw IllegalArgumentException("Argument \"folderName\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"folderName\" is missing and does not have an android:defaultValue")
            }
            return FolderFragmentArgs(__folderId, __folderName)
        }
    }
}
