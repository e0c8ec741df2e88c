/** Stand-in for androidx.hilt:hilt-navigation-fragment's hiltNavGraphViewModels (not served). */
package androidx.hilt.navigation.fragment

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController

/** A Hilt view model scoped to the navigation graph [navGraphId] on the back stack. */
inline fun <reified VM : ViewModel> Fragment.hiltNavGraphViewModels(@IdRes navGraphId: Int): Lazy<VM> {
    val backStackEntry by lazy { findNavController().getBackStackEntry(navGraphId) }
    return createViewModelLazy(VM::class, { backStackEntry.viewModelStore },
        factoryProducer = { HiltViewModelFactory(requireActivity(), backStackEntry) })
}
