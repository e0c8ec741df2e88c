/*
 * Wraps a FirebaseCrashlytics instance so custom keys are set through typed Long and String calls.
 */
package crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsKeys(private val crashlytics: FirebaseCrashlytics) {
    fun setLongKey(key: String, value: Long) {
        crashlytics.setCustomKey(key, value)
    }

    fun setStringKey(key: String, value: String) {
        crashlytics.setCustomKey(key, value)
    }
}
