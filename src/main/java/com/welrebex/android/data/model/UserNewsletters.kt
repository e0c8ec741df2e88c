/*
 * Newsletter opt-in pair, mapped by Gson from hyphenated JSON keys to these fields.
 */
package com.welrebex.android.data.model

import com.google.gson.annotations.SerializedName

data class UserNewsletters(
    @SerializedName("welrebex-product") val welrebexProduct: Boolean,
    @SerializedName("welrebex-partner") val welrebexPartners: Boolean
)
