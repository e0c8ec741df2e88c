/*
 * Rebuilds an information dialog's arguments from a Bundle by reading eighteen keys, each
 * independently. Every key is optional, and a missing key yields its default. An empty bundle
 * therefore gives an INFORMATION dialog with zero resource ids, null texts, a tintable icon,
 * cancelable true and requestCode 0. Only the type key can make the read throw.
 */
package app.ui.map

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.welrebex.android.ui.common.dialog.InformationDialogType
import java.io.Serializable

/**
 * Several texts come as a resource id plus a nullable String, such as titleRes/title,
 * messageRes/message and one pair per button. Both halves are kept, and neither is checked against
 * the other here.
 */
data class InformationDialogArgs(
    val type: InformationDialogType,
    val titleIconRes: Int,
    val titleRes: Int,
    val title: String?,
    val messageRes: Int,
    val message: String?,
    val iconRes: Int,
    val iconTintable: Boolean,
    val onSurfaceButtonRes: Int,
    val onSurfaceButton: String?,
    val primaryButtonRes: Int,
    val primaryButton: String?,
    val explorerButtonRes: Int,
    val explorerButton: String?,
    val textButtonRes: Int,
    val textButton: String?,
    val cancelable: Boolean,
    val requestCode: Int
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): InformationDialogArgs {
            // This is set before any read so that parcelled values in the bundle load with this
            // class's loader. It changes the caller's bundle.
            bundle.classLoader = InformationDialogArgs::class.java.classLoader
            val type: InformationDialogType = if (bundle.containsKey("type")) {
                // This test depends only on the class, so it gives the same result on every call.
                // It throws before the value is read if the type is neither Parcelable nor
                // Serializable.
                if (!Parcelable::class.java.isAssignableFrom(InformationDialogType::class.java) && !Serializable::class.java.isAssignableFrom(
                        InformationDialogType::class.java
                    )) {
                    throw UnsupportedOperationException("${InformationDialogType::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                // A stored null throws instead of falling back to INFORMATION, which is used only
                // when the key is absent. A value of another class fails the cast with
                // ClassCastException.
                bundle.get("type") as InformationDialogType? ?:
                        throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
            } else {
                InformationDialogType.INFORMATION
            }

            // The Int keys default to 0. A present key holding a non-Int value also reads as 0
            // through getInt, so a wrong type is not reported.
            val titleIconRes: Int = if (bundle.containsKey("titleIconRes")) {
                val tempTitleIconRes = bundle.getInt("titleIconRes")
                tempTitleIconRes
            } else {
                0
            }

            val titleRes: Int = if (bundle.containsKey("titleRes")) {
                bundle.getInt("titleRes")
            } else {
                0
            }

            // For the String keys, a stored null and an absent key both give null.
            val title: String? = if (bundle.containsKey("title")) {
                bundle.getString("title")
            } else {
                null
            }

            val messageRes: Int = if (bundle.containsKey("messageRes")) {
                bundle.getInt("messageRes")
            } else {
                0
            }

            val message: String? = if (bundle.containsKey("message")) {
                bundle.getString("message")
            } else {
                null
            }

            val iconRes: Int = if (bundle.containsKey("iconRes")) {
                val tempIconRes = bundle.getInt("iconRes")
                tempIconRes
            } else {
                0
            }

            // Both Boolean flags default to true when absent. A present key holding a non-Boolean
            // value reads as false.
            val iconTintable: Boolean = if (bundle.containsKey("iconTintable")) {
                bundle.getBoolean("iconTintable")
            } else {
                true
            }

            val onSurfaceButtonRes: Int = if (bundle.containsKey("onSurfaceButtonRes")) {
                bundle.getInt("onSurfaceButtonRes")
            } else {
                0
            }

            val onSurfaceButton: String? = if (bundle.containsKey("onSurfaceButton")) {
                bundle.getString("onSurfaceButton")
            } else {
                null
            }

            val primaryButtonRes: Int = if (bundle.containsKey("primaryButtonRes")) {
                bundle.getInt("primaryButtonRes")
            } else {
                0
            }

            val primaryButton: String? = if (bundle.containsKey("primaryButton")) {
                bundle.getString("primaryButton")
            } else {
                null
            }

            val explorerButtonRes: Int = if (bundle.containsKey("explorerButtonRes")) {
                bundle.getInt("explorerButtonRes")
            } else {
                0
            }

            val explorerButton: String? = if (bundle.containsKey("explorerButton")) {
                bundle.getString("explorerButton")
            } else {
                null
            }

            val textButtonRes: Int = if (bundle.containsKey("textButtonRes")) {
                bundle.getInt("textButtonRes")
            } else {
                0
            }

            val textButton: String? = if (bundle.containsKey("textButton")) {
                bundle.getString("textButton")
            } else {
                null
            }

            val cancelable: Boolean = if (bundle.containsKey("cancelable")) {
                bundle.getBoolean("cancelable")
            } else {
                true
            }

            // A missing requestCode gives 0, the same as an explicit 0, so the two cases can't be
            // told apart afterwards.
            val requestCode: Int = if (bundle.containsKey("requestCode")) {
                bundle.getInt("requestCode")
            } else {
                0
            }

            // Values are passed by position in constructor order, so adding or reordering a field
            // needs the same change here.
            return InformationDialogArgs(
                type,
                titleIconRes,
                titleRes,
                title,
                messageRes,
                message,
                iconRes,
                iconTintable,
                onSurfaceButtonRes,
                onSurfaceButton,
                primaryButtonRes,
                primaryButton,
                explorerButtonRes,
                explorerButton,
                textButtonRes,
                textButton,
                cancelable,
                requestCode
            )
        }
    }
}
