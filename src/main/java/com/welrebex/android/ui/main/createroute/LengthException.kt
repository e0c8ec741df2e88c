/*
 * Exception whose message gives the maximum route length, or ??? when absent.
 */
package com.welrebex.android.ui.main.createroute

class LengthException(length: Long? = null) :
    Exception("Route length should not be more than ${length ?: "???"}.")
