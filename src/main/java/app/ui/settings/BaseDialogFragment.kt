package app.ui.settings

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The app's sheet dialogs: the fragment's view is inflated from [layoutRes] and shown in the
 * BottomSheetDialog that [createBottomSheetDialog] builds.
 */
abstract class BaseDialogFragment(@LayoutRes layoutRes: Int) : BottomSheetDialogFragment(layoutRes) {

    protected open fun createBottomSheetDialog(): BottomSheetDialog = BottomSheetDialog(requireContext(), theme)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = createBottomSheetDialog()
}
