/*
 * Wraps one OkHttpClient as a function that returns that same client on every call.
 */
package app.di2

import okhttp3.OkHttpClient

internal class OkHttpClientSupplier(private val okHttpClient: OkHttpClient) : () -> OkHttpClient {
    override fun invoke(): OkHttpClient = okHttpClient
}
