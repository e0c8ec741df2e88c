/*
 * Requires implementers to expose a mutable, nullable name and id.
 */
package com.welrebex.android.api.models.config

interface Sharable {
    var name: String?
    var id: String?
}
