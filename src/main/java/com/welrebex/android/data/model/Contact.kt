/*
 * Immutable pairing of a contact's numeric id and display name.
 */
package com.welrebex.android.data.model

data class Contact(val id: Long, val name: String)
