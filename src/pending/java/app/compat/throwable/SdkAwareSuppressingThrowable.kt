package app.compat.throwable

import platform.PlatformSupport

internal abstract class SdkAwareSuppressingThrowable : PlatformSupport() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Throwable.addSuppressed is only available from API 19, so older levels fall back to the
        // PlatformSupport implementation.
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    // An unknown SDK level (not running on Android) counts as new enough
    private fun isAtLeastSdk(sdk: Int): Boolean = SdkVersion.sdkInt?.let { current -> current >= sdk } ?: true

    private object SdkVersion {
        // Read by reflection so this also loads outside Android; non-positive values are ignored
        val sdkInt: Int? = try {
            val buildClass = Class.forName("android.os.Build\$VERSION")
            val field = buildClass.getField("SDK_INT")
            (field.get(null) as? Int)?.takeIf { it > 0 }
        } catch (e: Throwable) {
            null
        }
    }
}
