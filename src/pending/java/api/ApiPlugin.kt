package api

abstract class ApiPlugin : o8.r_2() {

    companion object {
        val config: PluginConfig? = null

        /**
         * Every call gets the same shared listener, which overrides no callbacks.
         */
        val pluginFeature: o8.r_2.c_2 =
            object : o8.r_2.c_2 {

                private val impl = EmptyListener()

                override fun a(call: o8.e_2): o8.r_2 {
                    val pluginConfig: PluginConfig? = config
                    return impl
                }

            }
    }

    private class EmptyListener : o8.r_2()

    interface PluginConfig
}
