/*
 * Keeps a set of objects marked as ignored. After enable(), each object passed to recordIgnored is
 * marked. Its error goes to the Facebook SDK's exception analysis and crash-shield instrument data
 * only when automatic app-event logging is on.
 */
package fensatix

import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.InstrumentData
import android.os.Handler
import android.os.Looper
import com.facebook.FacebookSdk
import java.util.Collections
import java.util.WeakHashMap

object FensaTix {

    /**
     * Weak keys let marked objects still be garbage collected.
     */
    private val ignoredObjects = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    private var enabled = false

    @JvmStatic
    val isEnabled: Boolean
        get() = false

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @JvmStatic
    fun isIgnored(obj: Any): Boolean = ignoredObjects.contains(obj)

    @JvmStatic
    fun recordIgnored(e: Throwable?, obj: Any) {
        // Before enable() nothing is marked, so isIgnored stays false.
        if (!enabled) {
            return
        }
        ignoredObjects.add(obj)
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            ExceptionAnalyzer.execute(e)
            InstrumentData.Builder.build(e, InstrumentData.Type.CrashShield).save()
        }
        throwOnMainThread(e)
    }

    @JvmStatic
    fun throwOnMainThread(throwable: Throwable?) {
        if (isEnabled) {
            Handler(Looper.getMainLooper()).post { throw RuntimeException(throwable) }
        }
    }
}
