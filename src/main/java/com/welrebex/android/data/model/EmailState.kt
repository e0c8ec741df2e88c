/*
 * Gson uses the lowercase serialized values, while Converter uses the constant names, so
 * fromString("hardbounce") throws rather than giving HARD_BOUNCE.
 */
package com.welrebex.android.data.model

import com.google.gson.annotations.SerializedName

enum class EmailState {
    @SerializedName("unconfirmed")
    UNCONFIRMED,

    @SerializedName("confirmed")
    CONFIRMED,

    @SerializedName("hardbounce")
    HARD_BOUNCE;

    class Converter {
        fun fromString(s: String): EmailState {
            return valueOf(s)
        }

        fun toString(from: EmailState): String {
            return from.name
        }
    }
}
