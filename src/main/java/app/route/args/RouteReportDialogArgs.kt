/*
 * Navigation arguments for a route report dialog built on a list picker: optional route, media and
 * texts, text-or-resource pairs, selectable items with checked ids, count limits, save button
 * position and a request code. fromBundle reads every key independently and uses the constructor
 * default when a key is absent, so callers may supply any subset. Route, SystemUnit, Media and
 * SaveButtonPosition values are read with Bundle.get and cast after checking that their class is
 * Parcelable or Serializable. hashCode combines every field, using array contents rather than
 * array identity.
 */
package app.route.args

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.StringRes
import androidx.navigation.NavArgs
import com.welrebex.android.data.model.ListPickerItem
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.ui.common.dialog.ListPickerDialog.SaveButtonPosition
import java.io.Serializable

data class RouteReportDialogArgs(
    val route: Route?,
    val systemUnit: SystemUnit = SystemUnit.METRIC,
    val media: Media?,
    val title: String?,
    @StringRes val titleRes: Int = 0,
    val saveButton: String?,
    @StringRes val saveButtonRes: Int = 0,
    val subtitle: String?,
    @StringRes val subtitleRes: Int = 0,
    val information: String?,
    @StringRes val informationRes: Int = 0,
    val items: Array<ListPickerItem>?,
    val checkedItems: LongArray?,
    val defaultCheckedItems: LongArray?,
    val checkedItem: Long = -1L,
    val defaultCheckedItem: Long = -1L,
    val minimumCheckedItemCount: Int = 1,
    val maximumCheckedItemCount: Int = 1,
    val saveButtonPosition: SaveButtonPosition = SaveButtonPosition.BOTTOM,
    val requestCode: Int = 0
) : NavArgs {

    companion object Factory {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RouteReportDialogArgs {
            // Must come before any typed read so the Route, Media and ListPickerItem parcelables
            // can be unmarshalled.
            bundle.classLoader = RouteReportDialogArgs::class.java.classLoader
            return RouteReportDialogArgs(
                if (bundle.containsKey("route")) {
                    // This test depends only on Route's class, never on the bundle, so every call
                    // takes the same branch; the else branch throws UnsupportedOperationException.
                    if (Parcelable::class.java.isAssignableFrom(Route::class.java) ||
                        Serializable::class.java.isAssignableFrom(Route::class.java)
                    ) {
                        // A stored null gives a null route, the same as an absent key; a value of
                        // another type throws ClassCastException.
                        bundle.get("route") as Route?
                    } else {
                        throw UnsupportedOperationException(
                            Route::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }
                } else {
                    null
                },
                if (bundle.containsKey("systemUnit")) {
                    if (Parcelable::class.java.isAssignableFrom(SystemUnit::class.java) ||
                        Serializable::class.java.isAssignableFrom(SystemUnit::class.java)
                    ) {
                        // Unlike route, systemUnit is non-null: a present key holding null throws
                        // IllegalArgumentException instead of falling back to METRIC.
                        bundle.get("systemUnit") as SystemUnit? ?: throw IllegalArgumentException(
                            "Argument \"systemUnit\" is marked as non-null but was passed a null value."
                        )
                    } else {
                        throw UnsupportedOperationException(
                            SystemUnit::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }
                } else {
                    SystemUnit.METRIC
                },
                if (bundle.containsKey("media")) {
                    if (Parcelable::class.java.isAssignableFrom(Media::class.java) ||
                        Serializable::class.java.isAssignableFrom(Media::class.java)
                    ) {
                        bundle.get("media") as Media?
                    } else {
                        throw UnsupportedOperationException(
                            Media::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }
                } else {
                    null
                },
                if (bundle.containsKey("title")) {
                    // getString yields null for a stored null too, so title can be null even when
                    // the key exists.
                    bundle.getString("title")
                } else {
                    null
                },
                if (bundle.containsKey("titleRes")) {
                    // Resource id 0 is never a valid resource, so it serves as the absent value.
                    bundle.getInt("titleRes")
                } else {
                    0
                },
                if (bundle.containsKey("saveButton")) {
                    bundle.getString("saveButton")
                } else {
                    null
                },
                if (bundle.containsKey("saveButtonRes")) {
                    bundle.getInt("saveButtonRes")
                } else {
                    0
                },
                if (bundle.containsKey("subtitle")) {
                    bundle.getString("subtitle")
                } else {
                    null
                },
                if (bundle.containsKey("subtitleRes")) {
                    bundle.getInt("subtitleRes")
                } else {
                    0
                },
                if (bundle.containsKey("information")) {
                    bundle.getString("information")
                } else {
                    null
                },
                if (bundle.containsKey("informationRes")) {
                    bundle.getInt("informationRes")
                } else {
                    0
                },
                if (bundle.containsKey("items")) {
                    // Each element is cast to ListPickerItem, so a foreign parcelable throws
                    // ClassCastException; a present key holding a null array yields null items.
                    bundle.getParcelableArray("items")?.map { it as ListPickerItem }?.toTypedArray()
                } else {
                    null
                },
                if (bundle.containsKey("checkedItems")) {
                    // Read as a primitive long array, so no element cast is needed; a stored null
                    // stays null.
                    bundle.getLongArray("checkedItems")
                } else {
                    null
                },
                if (bundle.containsKey("defaultCheckedItems")) {
                    bundle.getLongArray("defaultCheckedItems")
                } else {
                    null
                },
                if (bundle.containsKey("checkedItem")) {
                    // Both single-item ids fall back to -1L when absent, matching the constructor
                    // defaults.
                    bundle.getLong("checkedItem")
                } else {
                    -1L
                },
                if (bundle.containsKey("defaultCheckedItem")) {
                    bundle.getLong("defaultCheckedItem")
                } else {
                    -1L
                },
                if (bundle.containsKey("minimumCheckedItemCount")) {
                    // Both counts default to 1, so an empty bundle asks for exactly one checked
                    // item; the factory does not compare the two values.
                    bundle.getInt("minimumCheckedItemCount")
                } else {
                    1
                },
                if (bundle.containsKey("maximumCheckedItemCount")) {
                    bundle.getInt("maximumCheckedItemCount")
                } else {
                    1
                },
                if (bundle.containsKey("saveButtonPosition")) {
                    if (Parcelable::class.java
                            .isAssignableFrom(SaveButtonPosition::class.java) ||
                        Serializable::class.java
                            .isAssignableFrom(SaveButtonPosition::class.java)
                    ) {
                        // Same null rule as systemUnit: a stored null throws rather than
                        // defaulting to BOTTOM.
                        bundle.get("saveButtonPosition") as SaveButtonPosition? ?: throw IllegalArgumentException(
                            "Argument \"saveButtonPosition\" is marked as non-null but was passed a " +
                                "null value."
                        )
                    } else {
                        throw UnsupportedOperationException(
                            SaveButtonPosition::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }
                } else {
                    SaveButtonPosition.BOTTOM
                },
                if (bundle.containsKey("requestCode")) {
                    bundle.getInt("requestCode")
                } else {
                    0
                }
            )
        }
    }

    override fun hashCode(): Int {
        // Folds fields in declaration order with multiplier 31, and nullable fields add 0 when
        // null; with route null the first step gives 0, then 31*0 + systemUnit.hashCode().
        var result = route?.hashCode() ?: 0
        result = 31 * result + systemUnit.hashCode()
        result = 31 * result + (media?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + titleRes
        result = 31 * result + (saveButton?.hashCode() ?: 0)
        result = 31 * result + saveButtonRes
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + subtitleRes
        result = 31 * result + (information?.hashCode() ?: 0)
        result = 31 * result + informationRes
        // contentHashCode makes separate arrays with equal elements contribute the same amount.
        result = 31 * result + (items?.contentHashCode() ?: 0)
        result = 31 * result + (checkedItems?.contentHashCode() ?: 0)
        result = 31 * result + (defaultCheckedItems?.contentHashCode() ?: 0)
        // Long hashing XORs the high and low 32 bits, so the default -1L contributes 0.
        result = 31 * result + checkedItem.hashCode()
        result = 31 * result + defaultCheckedItem.hashCode()
        // Int fields are added directly, with no hashCode call.
        result = 31 * result + minimumCheckedItemCount
        result = 31 * result + maximumCheckedItemCount
        result = 31 * result + saveButtonPosition.hashCode()
        result = 31 * result + requestCode
        return result
    }
}
