/*
 * Looks up a Hilt entry point through the given context's application context.
 */
package app.entrypoints

import android.content.Context

object EntryPoints {

    @JvmStatic
    fun getEntryPoint(context: Context, entryPoint: Class<*>): Any {
        return dagger.hilt.EntryPoints.get(context.applicationContext, entryPoint)
    }

}
