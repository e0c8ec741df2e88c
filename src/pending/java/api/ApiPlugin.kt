package api

import okhttp3.Call
import okhttp3.EventListener

abstract class ApiPlugin : EventListener() {

    companion object {
        val config: PluginConfig? = null

        /**
         * Every call gets the same shared listener, which overrides no callbacks.
         */
<<<<<<< HEAD
        val pluginFeature: EventListener.Factory =
            object : EventListener.Factory {

                private val impl = EmptyListener()

                override fun create(call: Call): EventListener {
=======
        val pluginFeature: EventListener.c_2 =
            object : EventListener.c_2 {

                private val impl = EmptyListener()

                override fun a(call: Call): EventListener {
>>>>>>> main
                    val pluginConfig: PluginConfig? = config
                    return impl
                }

            }
    }

    private class EmptyListener : EventListener()

    interface PluginConfig
}
