/*
 * Unchecked exception that carries only a message, used for navigation errors.
 */
package com.welrebex.android.navigation

class NavigationException(message: String) : RuntimeException(message)
