package app.entrypoints

import android.content.Context
import app.accessors.EntryPointAccessor
import app.components.ComponentHolder

object EntryPoints {

    @JvmStatic
    fun getEntryPoint(context: Context, entryPoint: Class<*>): Any {
        // The component is looked up from the application context, whatever Context is passed in.
        return EntryPointAccessor.get(ComponentHolder.from(context.applicationContext), entryPoint)
    }

}
