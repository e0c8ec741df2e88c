/*
 * Gives a place details screen read-only access to its arguments held in saved state: locality,
 * location point, marker and title.
 */
package app.ui.map

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.mapbox.geojson.Point
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PlaceDetailsViewModel @Inject constructor(private val savedStateHandle: SavedStateHandle) : ViewModel() {
    /**
     * Each getter reads saved state on every access and returns null for a missing key. A stored
     * value of another type throws ClassCastException.
     */
    val locality
        get() = savedStateHandle["locality"] as String?
    val location
        get() = savedStateHandle["location"] as Point?
    val marker
        get() = savedStateHandle["marker"] as String?
    val title
        get() = savedStateHandle["title"] as String?

    companion object PlaceCompanion
}
