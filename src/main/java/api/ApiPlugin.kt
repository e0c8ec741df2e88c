/*
 * Supplies an OkHttp event listener factory that hands every call one shared listener overriding
 * no callbacks, plus a config slot that is always null.
 */
package api

import okhttp3.Call
import okhttp3.EventListener

abstract class ApiPlugin : EventListener() {

    companion object {
        val config: PluginConfig? = null

        val pluginFeature: EventListener.Factory =
            object : EventListener.Factory {

                private val impl = EmptyListener()

                override fun create(call: Call): EventListener {
                    return impl
                }

            }
    }

    private class EmptyListener : EventListener()

    interface PluginConfig
}
