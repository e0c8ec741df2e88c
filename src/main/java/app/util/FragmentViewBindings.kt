package app.util

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.welrebex.android.ext.FragmentViewBindingDelegate

/** The delegate [viewBinding] gives (its callers name it both ways). */
typealias ViewBindingProperty<T> = FragmentViewBindingDelegate<T>

/**
 * Creates a [ViewBindingProperty] for this fragment that builds its binding with [viewBindingFactory].
 */
fun <T : ViewBinding> Fragment.viewBinding(
    viewBindingFactory: (View) -> T
): ViewBindingProperty<T> =
    ViewBindingProperty(
        this,
        viewBindingFactory
    )
