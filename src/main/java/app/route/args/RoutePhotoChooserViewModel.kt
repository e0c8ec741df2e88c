/*
 * Keeps the chooser's selection in SavedStateHandle under "selectedPhotos" and exposes it both as
 * LiveData and as a read/write property.
 */
package app.route.args

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.repository.ConfigRepository
import base.BaseViewModel

@HiltViewModel
class RoutePhotoChooserViewModel @Inject constructor(
    private val configRepository: ConfigRepository,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    companion object Factory

    val selectedPhotosLiveData =
        savedStateHandle.getLiveData<Array<Parcelable>?>("selectedPhotos").map {
            // The !! throws if a null array is stored under the key, whereas the property getter
            // falls back to an empty array.
            it!!.map { parcelable -> parcelable as Media }.toTypedArray()
        }

    /**
     * Read on each access; 20 applies when any link of the config chain is null.
     */
    val maxPhotos: Int get() =
        configRepository.data?.media?.maxPerRoute ?: 20

    var selectedPhotos: Array<Media>
        get() = (savedStateHandle.get<Array<Parcelable>?>("selectedPhotos"))?.map {
            it as Media
        }?.toTypedArray() ?: arrayOf()
        set(value) = savedStateHandle.set("selectedPhotos", value)
}
