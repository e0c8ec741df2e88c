/*
 * Registration request body for either an email with password or a social provider with token,
 * plus a first name, two opt-in flags sent under hyphenated JSON keys, and a fixed app id. The
 * companion builders fill one credential pair and leave the other null. equals and hashCode
 * compare all eight properties.
 */
package com.welrebex.android.data.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RegisterBody(
    val email: String? = null,
    val password: String? = null,
    val socialProvider: String? = null,
    val socialToken: String? = null,
    val firstname: String,
    @SerializedName(value = "welrebex-product") val welrebexProduct: Boolean = false,
    @SerializedName(value = "welrebex-partner") val welrebexPartners: Boolean = false,
    val appId: Int = 2
) {
    /**
     * Two bodies are equal only when every property matches and both have exactly the same runtime
     * class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RegisterBody

        if (email != other.email) return false
        if (password != other.password) return false
        if (socialProvider != other.socialProvider) return false
        if (socialToken != other.socialToken) return false
        if (firstname != other.firstname) return false
        if (welrebexProduct != other.welrebexProduct) return false
        if (welrebexPartners != other.welrebexPartners) return false
        if (appId != other.appId) return false

        return true
    }

    /**
     * Combines the same eight properties that equals checks, in declaration order with factor 31;
     * null strings count as 0, so equal bodies always hash alike.
     */
    override fun hashCode(): Int {
        var result = email?.hashCode() ?: 0
        result = 31 * result + (password?.hashCode() ?: 0)
        result = 31 * result + (socialProvider?.hashCode() ?: 0)
        result = 31 * result + (socialToken?.hashCode() ?: 0)
        result = 31 * result + firstname.hashCode()
        result = 31 * result + welrebexProduct.hashCode()
        result = 31 * result + welrebexPartners.hashCode()
        result = 31 * result + appId
        return result
    }

    companion object {
        /**
         * One optIn value sets both welrebexProduct and welrebexPartners; socialProvider and
         * socialToken stay null.
         */
        fun registerWithEmail(
            email: String,
            password: String,
            firstname: String,
            optIn: Boolean
        ): RegisterBody {
            return RegisterBody(
                email = email,
                password = password,
                firstname = firstname,
                welrebexProduct = optIn,
                welrebexPartners = optIn
            )
        }

        /**
         * Social counterpart of registerWithEmail: email and password stay null, and the same
         * optIn value drives both flags.
         */
        fun registerWithSocial(
            socialNetwork: String,
            socialToken: String,
            firstname: String,
            optIn: Boolean
        ): RegisterBody {
            return RegisterBody(
                socialProvider = socialNetwork,
                socialToken = socialToken,
                firstname = firstname,
                welrebexProduct = optIn,
                welrebexPartners = optIn
            )
        }
    }
}
