/*
 * Lets callers set several Crashlytics custom keys in one block.
 */
package crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics

fun FirebaseCrashlytics.configure(init: CrashlyticsKeys.() -> Unit) {
    CrashlyticsKeys(this).init()
}
