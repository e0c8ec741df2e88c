/*
 * Base for the settings preference screens. It wraps the preference list in a layout with a header
 * and navigation view, sets shared-axis transitions, and holds back the enter transition until the
 * first draw. It titles the header from the nav graph destination whose class matches the
 * subclass. It replaces the library's preference dialogs with dialogs opened through navigation.
 * Each dialog's result comes back through a listener on the ancestor fragment directly under the
 * NavHostFragment, keyed by one shared request code, and is then written to the preference.
 */
package app.ui.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.valueIterator
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources.AppDirections
import app.resources.StringResources
import app.ui.binding.NavigationHeaderBinding
import app.ui.binding.RecyclerBinding3 as RecyclerBinding
import app.ui.map.listenForCheckedItems
import app.ui.map.setPreferenceEditTextListener
import app.util.navigateFromFragment
import app.util.setWindowLightStatusBars
import com.welrebex.android.ui.common.dialog.setFloatResultListener
import com.welrebex.android.ui.common.preference.ListPreference
import com.welrebex.android.ui.common.preference.SliderDialogPreference
import com.welrebex.android.ui.common.preference.UserEditTextPreference
import kotlin.random.Random
import com.google.android.material.transition.MaterialFadeThrough
import com.google.android.material.transition.MaterialSharedAxis

abstract class BasePreferenceFragment : PreferenceFragmentCompat() {
    
    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that span throws a
     * NullPointerException.
     */
    private var _binding: NavigationHeaderBinding? = null
    val binding: NavigationHeaderBinding
        get() = _binding!!
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // All four use the X axis; forward is true for enter and exit and false for reenter and
        // return, so going back slides the other way.
        enterTransition = MaterialSharedAxis(MaterialSharedAxis.X, true)
        reenterTransition = MaterialSharedAxis(MaterialSharedAxis.X, false)
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.X, true)
        returnTransition = MaterialSharedAxis(MaterialSharedAxis.X, false)
        setSharedElementReturnTransition(MaterialFadeThrough())
    }
    
    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView {
        // Not attached here because only the RecyclerView is returned to the caller; the layout
        // manager comes from onCreateLayoutManager so a subclass override of it still applies.
        return RecyclerBinding.inflate(inflater, parent, /* attachToParent = */ false)
            .recyclerView.apply { layoutManager = onCreateLayoutManager() }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            // Binds to the root view built by super, so that view must contain the header and
            // navigation views the binding expects.
            _binding = NavigationHeaderBinding.bind(it)
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super returns, so the binding is still usable while the view is being torn
        // down.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        activity?.window?.setWindowLightStatusBars(true)
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The transition starts only once the view is about to draw its first frame, so it
        // animates laid-out content; doOnPreDraw fires a single time.
        postponeEnterTransition()

        view.doOnPreDraw {
            startPostponedEnterTransition()
        }

        // The search uses the current destination's parent graph, or the root graph when there is
        // no current destination or it has no parent. It looks only at that graph's direct nodes,
        // not inside nested graphs.
        val controller = findNavController()
        // The title comes from the destination of the shown screen's graph whose class name matches
        // this subclass. If several match, the last one wins; if none match, the header title is
        // left unchanged.
        (controller.currentDestination?.parent ?: controller.graph).nodes.valueIterator().forEach { node ->
            if (node is FragmentNavigator.Destination && node.className == this::class.java.name) {
                binding.header.title = "${node.label}"
            }
        }

        // Shown whether or not a title was found.
        binding.header.visibility = View.VISIBLE
        binding.navigation.setUpWithNavController(controller)
    }

    // Returns the ancestor fragment that sits directly below the NavHostFragment
    private fun findPreferenceFragment(): Fragment {
        var parent = parentFragment
        var fragment: Fragment = this
        // Climbs the parent chain and keeps the last non-null fragment seen before the
        // NavHostFragment. For NavHostFragment > A > this, it returns A; if the direct parent is
        // the NavHostFragment, it returns this.
        while (parent !is NavHostFragment) {
            if (parent != null) {
                fragment = parent
            }
            parent = parent?.parentFragment
        }
        return fragment
    }

    @SuppressLint("RestrictedApi")
    override fun onDisplayPreferenceDialog(preference: Preference) {
        when (preference) {
            is EditTextPreference -> {
                // Only UserEditTextPreference supplies a validator; a plain EditTextPreference
                // passes null.
                val validator = (preference as? UserEditTextPreference)?.validator
                val requestKey = dialogRequestCode
                navigateFromFragment(
                    AppDirections.editTextDialog(
                        title = preference.dialogTitle?.toString()
                            ?: preference.title?.toString() ?: "",
                        saveButton = preference.positiveButtonText?.toString()
                            ?: getString(StringResources.ok),
                        value = preference.text,
                        validator = validator,
                        requestCode = requestKey
                    )
                )
                // The result listener is registered on the fragment under the NavHostFragment, and
                // the text is stored only if the preference's change listener accepts it.
                findPreferenceFragment().setPreferenceEditTextListener(requestKey) { newValue ->
                    if (preference.callChangeListener(newValue)) {
                        preference.text = newValue
                    }
                }
            }
            is ListPreference -> {
                // Stored values are strings and are parsed to longs for the picker; entries that
                // don't parse are dropped, so {"3", "x"} becomes [3].
                val items = preference.getItems()
                val requestKey = dialogRequestCode
                navigateFromFragment(
                    AppDirections.listPickerDialog(
                        title = preference.dialogTitle?.toString()
                            ?: preference.title?.toString() ?: "",
                        saveButton = preference.positiveButtonText?.toString(),
                        items = items,
                        checkedItems = preference.values
                            ?.mapNotNull { it.toLongOrNull() }?.toLongArray(),
                        maximumCheckedItemCount = preference.getMaxSelections(),
                        requestCode = requestKey
                    )
                )
                // The picked ids are turned back into a string set, the same form the preference
                // stores.
                findPreferenceFragment().listenForCheckedItems(requestKey) { checkedIds ->
                    val checkedValues = checkedIds.map { it.toString() }.toSet()
                    if (preference.callChangeListener(checkedValues)) {
                        preference.values = checkedValues
                    }
                }
            }
            is SliderDialogPreference -> {
                val formatter = preference.valueFormatter
                val entries = preference.entries?.map { it.toString() }?.toTypedArray()
                val requestKey = dialogRequestCode
                navigateFromFragment(
                    AppDirections.sliderDialog(
                        min = preference.getMinValue(),
                        max = preference.getMaxValue(),
                        step = preference.getStepSize(),
                        value = preference.getValue(),
                        defaultValue = Float.NEGATIVE_INFINITY,
                        title = preference.dialogTitle?.toString() ?: preference.title?.toString(),
                        saveButton = preference.positiveButtonText?.toString()
                            ?: getString(StringResources.ok),
                        subtitle = preference.labelText,
                        labelValues = entries,
                        valueFormatter = formatter,
                        requestCode = requestKey
                    )
                )
                findPreferenceFragment().apply {
                    // Unlike the other two branches, this writes the value without asking the
                    // preference's change listener first.
                    setFloatResultListener(requestKey) {
                        preference.setValue(it)
                    }
                }
            }
            else -> throw IllegalArgumentException(
                "Cannot display dialog for an unknown Preference type: ${preference.javaClass.simpleName}. " +
                    "Make sure to implement onPreferenceDisplayDialog() to handle displaying a custom " +
                    "dialog for this Preference."
            )
        }
    }

    companion object {
        /**
         * Drawn once per process and shared by every instance and by all three dialog kinds, so
         * each listener and dialog pair uses the same key.
         */
        private val dialogRequestCode = Random.nextInt()
    }
}
