package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ActionIds

/**
 * The map dialogs' action that MapFragmentDirections lacks. Its list-picker and information
 * builders are MapFragmentDirections' toListPickerAction and toInformationDialogAction.
 */
abstract class MapDialogsDirections {
    companion object factory {
        fun defaultDialog(): NavDirections = ActionOnlyNavDirections(ActionIds.defaultDialog)
    }
}
