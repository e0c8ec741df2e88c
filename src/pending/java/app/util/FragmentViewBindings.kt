package app.util

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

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
