/*
 * Navigation arguments for the route creation screen, carrying an optional URI for a GPX file.
 * fromBundle reads the URI if the key exists; otherwise the URI is null. Equality and hashing
 * depend only on that URI, so two args built from the same URI compare equal.
 */
package app.route.ui

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

class CreateRouteFragmentArgs(
    val gpxUri: Uri?
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CreateRouteFragmentArgs {
            bundle.classLoader = CreateRouteFragmentArgs::class.java.classLoader
            // A missing key yields null instead of an error, because the argument is optional.
            val gpxUri = if (bundle.containsKey("gpxUri")) {
                if (Parcelable::class.java.isAssignableFrom(Uri::class.java) ||
                    Serializable::class.java.isAssignableFrom(Uri::class.java)
                ) {
                    // A key that is present but holds null is also accepted, so absent and null
                    // both give gpxUri == null.
                    bundle.get("gpxUri") as Uri?
                } else {
                    throw UnsupportedOperationException(Uri::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                null
            }
            return CreateRouteFragmentArgs(gpxUri)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreateRouteFragmentArgs) return false
        if (gpxUri != other.gpxUri) return false
        return true
    }

    override fun hashCode(): Int {
        // A null URI hashes to 0, which matches equals treating two null URIs as equal.
        var result = gpxUri?.hashCode() ?: 0
        return result
    }

    override fun toString(): String {
        return "CreateRouteFragmentArgs(gpxUri=$gpxUri)"
    }
}
