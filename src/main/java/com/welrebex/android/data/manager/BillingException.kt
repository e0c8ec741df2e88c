/*
 * An exception whose message starts with the numeric code, followed by the given text.
 */
package com.welrebex.android.data.manager

class BillingException(val code : Int, message: String) : Exception("$code $message")
