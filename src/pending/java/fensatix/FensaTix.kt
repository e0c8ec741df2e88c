package fensatix

import D1.b_2
import D1.c_2
import android.os.Handler
import android.os.Looper
import graph.z_2
import java.util.Collections
import java.util.WeakHashMap

object FensaTix {

    /**
     * Weak keys let ignored objects still be garbage collected.
     */
    private val ignoredObjects = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    private var enabled = false

    /**
     * Always false whatever enable() set, so throwOnMainThread never posts.
     */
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
        // Before enable() nothing is added, so isIgnored returns false for everything.
        if (!enabled) {
            return
        }
        ignoredObjects.add(obj)
        if (z_2.p()) {
            b_2.c(e)
            c_2.a_2.b(e, c_2.c_3.FensaTix).g()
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
