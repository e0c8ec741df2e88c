package com.welrebex.android.data.remote

/**
 * Body of the password recovery request (AuthService.recoverPassword).
 */
data class Email(val email: String)
