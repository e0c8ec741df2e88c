/*
 * Keeps the state of a stepwise POI dialog in the SavedStateHandle, so it outlives configuration
 * changes and process death. The dialog's location comes from navigation arguments read from the
 * same handle. The POI configuration lives under one key and is exposed both as LiveData and as a
 * read-write property; both default to a configuration that holds only that location. PoiConfig
 * tracks progress from location to family to symbol, and its hand-written Parcelable code writes
 * and reads its fields in one fixed order. Families come from the POI repository and the font path
 * from preferences.
 */
package com.welrebex.android.ui.main.map.dialog

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.notifications.PreferencesHelper
import com.mapbox.geojson.Point
import com.welrebex.android.data.model.ConfigPoiFamily
import com.welrebex.android.data.model.ConfigPoiFamilySymbol
import com.welrebex.android.data.repository.ConfigPoiRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PoiViewModel @Inject constructor(
    private val configPoiRepository: ConfigPoiRepository,
    private val sharedPreferencesHelper: PreferencesHelper,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * Can use args here even though args is declared below, because args is a getter evaluated on
     * each access and not an initialized field. Writing poiConfig updates this LiveData, since
     * both use the same key.
     */
    val poiConfigLiveData = savedStateHandle.getLiveData<PoiConfig>(
        key = POI_CONFIG_KEY,
        initialValue = PoiConfig(location = args.location)
    )

    val args get() = PoiDialogArgs.fromSavedStateHandle(savedStateHandle)
    /**
     * When nothing is stored yet, the getter returns a fresh location-only config without saving
     * it. The setter writes through the handle, which also emits on poiConfigLiveData.
     */
    var poiConfig: PoiConfig
        get() = savedStateHandle.get<PoiConfig>(POI_CONFIG_KEY) ?: PoiConfig(location = args.location)
        set(value) = savedStateHandle.set(POI_CONFIG_KEY, value)

    /**
     * Empty when the repository has no loaded data.
     */
    val families: List<ConfigPoiFamily>
        get() = configPoiRepository.data?.data ?: emptyList()

    val preferenceString: String
        get() = sharedPreferencesHelper.configPoiFontPath.get()

    @Keep
    data class PoiConfig(
        val location: Point,
        val family: ConfigPoiFamily? = null,
        val symbol: ConfigPoiFamilySymbol? = null,
        val text: String? = null
    ) : Parcelable {
        // 0 means no family is chosen, 1 a family without a symbol, and 2 both; a symbol without a
        // family also gives 0.
        val step: Int
            get() = when {
                family != null && symbol == null -> 1
                family != null && symbol != null -> 2
                else -> 0
            }

        // A presence flag of 1 or 0 comes before each nullable object. The flag is written inside
        // apply before the nested writeToParcel runs, because that argument is evaluated first.
        // createFromParcel must read in exactly this order: location, family flag and data, symbol
        // flag and data, text.
        override fun writeToParcel(
            parcel: Parcel,
            flags: Int
        ) {
            parcel.writeSerializable(location)
            family?.writeToParcel(
                parcel.apply { writeInt(1) },
                flags
            ) ?: run {
                parcel.writeInt(0)
            }
            symbol?.writeToParcel(
                parcel.apply { writeInt(1) },
                flags
            ) ?: run {
                parcel.writeInt(0)
            }
            parcel.writeString(text)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PoiConfig> {
            override fun createFromParcel(parcel: Parcel): PoiConfig {
                return PoiConfig(
                    location = parcel.readSerializable() as Point,
                    family = if (parcel.readInt() != 0) {
                        // Read only after a non-zero flag, matching the 1 written before the
                        // family data.
                        ConfigPoiFamily.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    },
                    symbol = if (parcel.readInt() != 0) {
                        parcelableCreator<ConfigPoiFamilySymbol>().createFromParcel(parcel)
                    } else {
                        null
                    },
                    text = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<PoiConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        private const val POI_CONFIG_KEY = "poiConfig"
    }
}
