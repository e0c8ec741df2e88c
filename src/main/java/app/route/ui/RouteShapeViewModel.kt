/*
 * Saves two route creation choices through the preferences helper: that onboarding was seen, and
 * the chosen shape mode.
 */
package app.route.ui

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.ViewModel
import app.notifications.PreferencesHelper
import com.welrebex.android.data.model.RouteShapeMode

@HiltViewModel
class RouteShapeViewModel @Inject constructor(
    private val sharedPreferencesHelper: PreferencesHelper
) : ViewModel() {

    fun markOnboardingShown() {
        sharedPreferencesHelper.createRouteOnBoardingSeen.set(true)
    }

    fun setRouteShapeMode(mode: RouteShapeMode) {
        // The mode is stored as its enum ordinal, so reordering RouteShapeMode constants would
        // change which mode a saved value maps to.
        sharedPreferencesHelper.createRouteMode.set(mode.ordinal)
    }
}
