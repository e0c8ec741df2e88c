/*
 * Holds the sorting dialog's current target and direction in a SavedStateHandle, so choices
 * survive process recreation, and falls back to defaults from the dialog arguments when nothing is
 * stored. Writing target or direction also updates the matching LiveData, since both share the
 * handle's keys.
 */
package app.ui.map

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.welrebex.android.ui.base.fragment.SortingDirection
import com.welrebex.android.ui.base.fragment.SortingTarget

class SortingViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val targetLiveData = savedStateHandle.getLiveData<SortingTarget>("sortingTarget")

    private val directionLiveData = savedStateHandle.getLiveData<SortingDirection>("sortingDirection")

    /**
     * Snapshot of the initial choice from the arguments, which isChanged compares against.
     */
    private var selection: Pair<SortingTarget?, SortingDirection?>? =
        getSettings().sortingTarget to getSettings().sortingDirection

    /**
     * valueOf throws for any name that is not a SortingTarget constant.
     */
    private val targets = getSettings().sortingTargetList.map { SortingTarget.valueOf(it) }

    fun getSettings(): RouteSortingDialogArgs = RouteSortingDialogArgs.fromSavedStateHandle(savedStateHandle)

    var target: SortingTarget
        get() = savedStateHandle["sortingTarget"]
            ?: getSettings().defaultSortingTarget
        set(value) {
            savedStateHandle["sortingTarget"] = value
        }

    var direction: SortingDirection
        get() = savedStateHandle["sortingDirection"]
            ?: getSettings().defaultSortingDirection
        set(value) {
            savedStateHandle["sortingDirection"] = value
        }

    val isChanged: Boolean
        get() = target != selection?.first || direction != selection?.second

    fun getTargetLiveData() = targetLiveData

    fun getDirectionLiveData() = directionLiveData

    /**
     * Stores explicit defaults rather than clearing the keys, so observers of the LiveData see the
     * reset.
     */
    fun reset() {
        target = getSettings().defaultSortingTarget
        direction = getSettings().defaultSortingDirection
    }

    fun getTargets(): List<SortingTarget> = targets

    fun getSelection() = target to direction

    companion object
}
