/*
 * Shows and dismisses a loading dialog for an activity or fragment, finding it again by a tag
 * built from the caller's class name. For fragments, showLoaderDialog also stores a lifecycle
 * observer on the view; it watches view lifecycle owners so the dialog is dismissed when the view
 * is destroyed, and dismissLoaderDialog tears that observer down again.
 */
package app.util

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.resources.ViewIds
import app.ui.map.LoaderDialogFragment

fun AppCompatActivity.dismissLoaderDialog() {
    // Joining the dialog class name with the caller's class name lets show and dismiss from one
    // class find the same dialog while different classes do not clash.
    val loaderDialogTag = LoaderDialogFragment::class.simpleName + javaClass.simpleName
    (supportFragmentManager.findFragmentByTag(loaderDialogTag) as? LoaderDialogFragment)?.dismiss()
}

fun Fragment.dismissLoaderDialog() {
    val loaderDialogTag = LoaderDialogFragment::class.simpleName + javaClass.simpleName
    (parentFragmentManager.findFragmentByTag(loaderDialogTag) as? LoaderDialogFragment)?.run { if (isStateSaved) dismissAllowingStateLoss() else dismiss() }
    val currentObserver = view?.getTag(ViewIds.LOADER_OBSERVER_TAG) as? LifecycleObserver
    currentObserver?.let {
        (it as? DefaultLifecycleObserver)?.onDestroy(this)
        lifecycle.removeObserver(it)
        view?.setTag(ViewIds.LOADER_OBSERVER_TAG, null)
    }
}

fun AppCompatActivity.showLoaderDialog() {
    LoaderDialogFragment().show(this.supportFragmentManager, LoaderDialogFragment::class.simpleName + javaClass.simpleName)
}

fun Fragment.showLoaderDialog() {
    // Nothing happens without a view, when an observer is already stored because a loader is
    // showing, or once state is saved.
    val currentView = view ?: return
    val currentObserver = currentView.getTag(ViewIds.LOADER_OBSERVER_TAG) as? LifecycleObserver
    if (currentObserver == null && !isStateSaved) {
        LoaderDialogFragment().show(this.parentFragmentManager, LoaderDialogFragment::class.simpleName + javaClass.simpleName)
        val fragment = this
        val loaderObserver = object : DefaultLifecycleObserver {

            // Every non-null owner emitted gets its own LoaderLifecycleObserver, which dismisses
            // the loader from its onDestroy callback.
            private val viewOwnerObserver = Observer<LifecycleOwner?> { currentOwner ->
                currentOwner?.let { presentOwner ->
                    presentOwner.lifecycle.addObserver(
                        LoaderLifecycleObserver(
                            fragment,
                            presentOwner
                        )
                    )
                }
            }

            // Registration in onCreate and removal in onDestroy must stay paired.
            override fun onCreate(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.observeForever(viewOwnerObserver)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.removeObserver(viewOwnerObserver)
            }
        }

        // Kept on the view so that dismissLoaderDialog can find and remove it
        currentView.setTag(ViewIds.LOADER_OBSERVER_TAG, loaderObserver)
        // A lifecycle already past CREATED replays onCreate at once, so observation starts
        // immediately.
        lifecycle.addObserver(loaderObserver)
    }
}

class LoaderLifecycleObserver(private val fragment: Fragment, private val lifecycleOwner: LifecycleOwner) : DefaultLifecycleObserver {

    override fun onDestroy(owner: LifecycleOwner) {
        // Dismisses by the fragment's own tag, then unregisters so this observer fires only once.
        fragment.dismissLoaderDialog()
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}

/** The loader functions as their callers name them: LoaderDialogUtils.showLoaderDialog(activity) ... */
object LoaderDialogUtils {
    fun showLoaderDialog(activity: AppCompatActivity) = activity.showLoaderDialog()

    fun dismissLoaderDialog(activity: AppCompatActivity) = activity.dismissLoaderDialog()

    fun showLoaderDialogForFragment(fragment: Fragment) = fragment.showLoaderDialog()

    fun dismissLoaderDialogForFragment(fragment: Fragment) = fragment.dismissLoaderDialog()
}
