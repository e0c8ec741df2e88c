package app.ui.settings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.core.view.updateLayoutParams
import app.util.setDialogLightStatusBars
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.R.id as IdResources
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

abstract class BaseBottomSheetFragment(
    @LayoutRes layoutRes: Int
) : BaseDialogFragment(layoutRes) {
    
    /**
     * Subclasses override this to skip the collapsed state when the dialog is built.
     */
    protected open val fullHeight: Boolean = false
    
    override fun createBottomSheetDialog(): BottomSheetDialog {
        return ExpandedBottomSheetDialog(requireContext(), theme).apply {
            behavior.run {
                skipCollapsed = fullHeight
            }
        }
    }

    override fun onStart() {
        super.onStart()

        setDialogLightStatusBars(true)
    }

    private val disposables = CompositeDisposable()

    /**
     * Keeps a subscription that a sheet's rows make until the sheet's view is destroyed.
     */
    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    private class ExpandedBottomSheetDialog(
        context: Context,
        @StyleRes theme: Int
    ) : BottomSheetDialog(context, theme) {
        /**
         * The sheet container is looked up only after super.setContentView, which builds the sheet
         * layout; if the id is not found, ?. leaves the height unchanged.
         */
        override fun setContentView(view: View) {
            super.setContentView(view)
            
            // Let the bottom sheet container take the full height
            findViewById<ViewGroup>(IdResources.design_bottom_sheet)?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }
}
