/*
 * Exception that carries a message and an optional cause.
 */
package com.welrebex.android.data.repository

class TokenException(message: String, cause: Throwable? = null) : Exception(message, cause)
