package com.welrebex.android.data.model

/**
 * One backend the app can talk to, as listed in res/raw/servers.json (read by
 * DataModule.provideServers); url is the base URL that replaces https://root/ in every request.
 */
data class Server(
    val name: String,
    val url: String,
    val testingFeatures: Boolean = false,
    val defaultForBuildType: String? = null,
    val defaultEmail: String? = null,
)
