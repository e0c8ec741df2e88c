package state

import android.os.Bundle
import androidx.core.os.bundleOf
import kotlin.reflect.KProperty

/** Properties kept in a Bundle, each under its property's name. */
object BundleState {

    /**
     * A property delegate over [bundle]: [defaultValue] until a value is set; [readMapper] and
     * [writeMapper], when given, convert the stored value on the way out and in.
     */
    class StateDelegate(
        private val bundle: Bundle,
        private val defaultValue: Any?,
        private val readMapper: ((Any?) -> Any?)?,
        private val writeMapper: ((Any?) -> Any?)?,
    ) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): Any? =
            if (bundle.containsKey(property.name)) {
                @Suppress("DEPRECATION")
                bundle.get(property.name).let { readMapper?.invoke(it) ?: it }
            } else {
                defaultValue
            }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
            bundle.putAll(bundleOf(property.name to (writeMapper?.invoke(value) ?: value)))
        }
    }
}
