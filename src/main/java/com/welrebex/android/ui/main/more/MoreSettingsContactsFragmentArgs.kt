/*
 * Moves the contacts screen's required source and optional header through a Bundle. source is the
 * only argument without a default.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import androidx.navigation.NavArgs
import java.io.Serializable

data class MoreSettingsContactsFragmentArgs(
    val source: ContactSource,
    val header: String? = null,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Enum values are Serializable, so this cast only selects the putSerializable overload.
        result.putSerializable("source", source as Serializable)
        result.putString("header", header)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MoreSettingsContactsFragmentArgs {
            bundle.classLoader = MoreSettingsContactsFragmentArgs::class.java.classLoader
            // A missing source throws IllegalArgumentException, and header stays null when it is
            // absent.
            val source = bundle.getSerializable("source") as ContactSource?
                ?: throw IllegalArgumentException("Argument \"source\" is missing and does not have an android:defaultValue")
            return MoreSettingsContactsFragmentArgs(source, bundle.getString("header"))
        }
    }
}
