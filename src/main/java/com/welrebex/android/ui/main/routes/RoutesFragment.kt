/*
 * Shows one route-list page per category filter in a tabbed pager and drives a single shared
 * extended button from whichever page is current. Each emission of the view model's combined
 * filters rebuilds the adapter, the page callback and the tab mediator. Idle page scrolls and
 * capability changes call updateActionButton, which reads the current child list fragment to set
 * the button's text, shape and click action. The button opens either a folder-name dialog or a
 * create-target chooser. The same random keys are passed to those dialogs and to the listeners
 * registered in onViewCreated, which create a folder, navigate, or launch a file picker.
 */
package com.welrebex.android.ui.main.routes

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.welrebex.android.R
import com.welrebex.android.data.model.Feature
import app.ui.binding.FragmentRoutesBinding
import com.welrebex.android.ui.base.fragment.RouteFilter
import com.welrebex.android.ui.common.dialog.EditTextDialog
import com.welrebex.android.ui.main.routes.dialog.CreateRouteTarget
import app.ui.route.PickMultipleFilesContract
import createroute.setFragmentResultListener
import app.ui.map.setPreferenceEditTextListener
import dev.chrisbanes.insetter.applyInsetter
import app.loadstate.dispatchFragment
import com.google.android.material.transition.MaterialFadeThrough
import com.google.android.material.transition.MaterialFade
import com.google.android.material.transition.MaterialSharedAxis
import app.util.UsernameValidator2
import app.util.navigateFromFragment
import app.util.showFragmentError
import app.util.viewBinding
import app.folders.RouteFilterViewModel
import kotlin.math.roundToInt
import kotlin.random.Random

class RoutesFragment : RoutesFragmentBase(R.layout.fragment_routes) {

    /**
     * Registered as a field because AndroidX needs activity-result launchers registered before the
     * fragment is started; a cancelled pick delivers null, which openRouteUri ignores.
     */
    private val pickerLauncher =
        registerForActivityResult(PickMultipleFilesContract()) { openRouteUri(it) }
    val binding by viewBinding(FragmentRoutesBinding::bind)
    val viewModel: RouteFilterViewModel by viewModels()
    /**
     * Kept so the next setupPager call can unregister the old callback; otherwise every rebuild
     * would add another listener to the same pager.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Detached on rebuild and dropped in onDestroyView so the mediator does not outlive the view
     * it binds.
     */
    private var tabMediator: TabLayoutMediator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        exitTransition = MaterialFadeThrough()
        reenterTransition = MaterialFadeThrough()
        enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
        returnTransition = MaterialFade()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        tabMediator = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (sharedElementEnterTransition as? Transition)?.addListener(object : TransitionListenerAdapter() {
            override fun onTransitionEnd(transition: Transition) {
                super.onTransitionEnd(transition)
                reenterTransition = MaterialFadeThrough()
            }
        })
        // The enter animation waits until the first pre-draw, so it runs on a laid-out view.
        postponeEnterTransition()
        OneShotPreDrawListener.add(view) { startPostponedEnterTransition() }
        // Only FROM_MAP and FROM_GPX trigger work; any other target is ignored.
        setFragmentResultListener(CREATE_TARGET_KEY) { target ->
            when (target) {
                CreateRouteTarget.FROM_MAP -> {
                    // Navigation is deferred to the next pre-draw rather than run directly inside
                    // the result callback.
                    OneShotPreDrawListener.add(requireView()) {
                        if (viewModel.isPreferenceEnabled()) {
                            navigateFromFragment(RoutesFragmentDirections.gpxUriAction())
                        } else {
                            navigateFromFragment(RoutesFragmentDirections.noArgAction())
                        }
                    }
                }

                CreateRouteTarget.FROM_GPX -> try {
                    // The MIME filter limits the picker to application and XML types; the
                    // exception is thrown when no app can handle the request.
                    pickerLauncher.launch(arrayOf("application/*", "text/xml"))
                } catch (e: ActivityNotFoundException) {
                    showFragmentError(e)
                }

                else -> Unit
            }
        }
        // The name typed into the folder dialog opened with NAME_INPUT_KEY arrives here.
        setPreferenceEditTextListener(NAME_INPUT_KEY) { viewModel.createFolder(it) }
        binding.textView2.applyInsetter { type(false, true) { padding(false, false, false, true) } }
        binding.mainNavigation.setUpWithNavController(findNavController())
        binding.collapsingAppBar.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) =
                menuInflater.inflate(R.menu.search, menu)

            // Returning false leaves every selected item unconsumed by this provider.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false
        }, viewLifecycleOwner)
        viewModel.categoryFilters.observe(viewLifecycleOwner) { it.dispatchFragment(this) }
        // Each new category list rebuilds the whole pager through setupPager.
        viewModel.combinedFilters.observe(viewLifecycleOwner) { setupPager(it) }
        viewModel.capabilityState.observe(viewLifecycleOwner) {
            updateActionButton()
        }
    }

    private fun openRouteUri(uri: Uri?) =
        uri?.let { navigateFromFragment(RoutesFragmentDirections.gpxUriAction(it)) }

    private fun setupPager(categories: List<RouteFilter.CategoryFilter>) {
        // Keeping every page alive means updateActionButton can look up the current page's
        // fragment by tag on any tab.
        binding.viewPager.offscreenPageLimit = categories.size
        // A fresh adapter is set on each call, so pages are recreated for the new category list.
        binding.viewPager.adapter = TabAdapter(categories)
        pageChangeCallback?.let { binding.viewPager.unregisterOnPageChangeCallback(it) }
        tabMediator?.detach()
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Once the pager settles (state 0, idle) the button takes the shown page's state; while
            // it moves, the FAB is shrunk with no explorer icon.
            override fun onPageScrollStateChanged(position: Int) = when (position) {
                0 -> updateActionButton()
                else -> {
                    binding.extendedFab.shrink()
                    binding.imageView.isGone = true
                }
            }
        }.also { pageChangeCallback = it })
        // Tab titles come from configureTab, which asks the new adapter for each position's title.
        tabMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager, this::configureTab)
            .also { it.attach() }
        // Waits for layout so the requested initial tab is selected after the mediator has created
        // the tabs.
        OneShotPreDrawListener.add(requireView()) {
            viewModel.initialTabCategory?.also {
                binding.tabLayout.selectTab(binding.tabLayout.getTabAt(categories.indexOf(it)))
            }
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // The cast holds because setupPager only ever installs a TabAdapter before attaching the
        // mediator.
        tab.text = with(binding.viewPager.adapter as TabAdapter) {
            getTabTitle(requireContext(), position)
        }
    }

    private fun onAddButtonClick(
        categoryFilter: RouteFilter.CategoryFilter,
        buttonRequiredFeature: Feature?,
        v: View,
    ) = when (categoryFilter) {
        is RouteFilter.CategoryFilter.Folders -> {
            // The feature screen replaces the name dialog only when the folder limit is reached
            // and the button's required feature is RouteFolder.
            if (viewModel.hasReachedFolderLimit() && buttonRequiredFeature is Feature.RouteFolder) {
                navigateFromFragment(RoutesFragmentDirections.featureAction(Feature.RouteFolder))
            } else {
                navigateFromFragment(
                    RoutesFragmentDirections.textEditAction(
                        titleRes = R.string.create_folder,
                        messageRes = R.string.create_folder_message,
                        saveButtonRes = R.string.create,
                        validator = UsernameValidator2(),
                        saveButtonPosition = EditTextDialog.SaveButtonPosition.BOTTOM,
                        requestCode = NAME_INPUT_KEY,
                    ),
                )
            }
        }

        else -> navigateFromFragment(RoutesFragmentDirections.idAction(CREATE_TARGET_KEY))
    }

    /**
     * Does nothing until the combined filters have a value.
     */
    fun selectCategory(categoryFilter: RouteFilter.CategoryFilter) {
        viewModel.combinedFilters.value?.let {
            binding.viewPager.setCurrentItem(it.indexOf(categoryFilter))
        }
    }

    fun updateActionButton() {
        // Before the first setupPager there are no pages, so the button is left as it is.
        if (binding.viewPager.adapter == null) return
        val fragment =
            childFragmentManager.findFragmentByTag("f${binding.viewPager.currentItem}")
                    as? RoutesListFragment
                ?: return
        val viewModel = fragment.viewModel
        val categoryFilter = viewModel.getCategoryFilter()
        val buttonRequiredFeature = categoryFilter.buttonRequiredFeature
        val buttonTextRes = categoryFilter.buttonTextRes
        // Example: with button text set, a hidden empty state alone extends the button; with the
        // empty state visible, no migration result, no added filters and a blank name filter, it
        // stays shrunk.
        val shouldExtendFab =
            buttonTextRes != null && (fragment.binding.emptyState.isVisible.not() ||
                viewModel.migrationResultLiveData.value != null ||
                viewModel.countAddedFilters() > 0 ||
                viewModel.getEffectiveFilters().filterIsInstance<RouteFilter.Filter.NameFilter>().firstOrNull()?.name
                ?.isNotBlank() == true)
        // Uses the outer fragment's view model explicitly, because the local viewModel here is the
        // child page's.
        val shouldShowExplorerIcon =
            shouldExtendFab && this@RoutesFragment.viewModel.hasReachedFolderLimit() &&
                buttonRequiredFeature is Feature.RouteFolder

        categoryFilter.buttonTextRes?.let { binding.extendedFab.setText(it) }
        // Multiple selection on the page forces a shrunk button and hides the icon below, whatever
        // shouldExtendFab says.
        if (shouldExtendFab && viewModel.isMultipleSelection().not()) binding.extendedFab.extend()
        else binding.extendedFab.shrink()
        binding.imageView.isVisible = shouldShowExplorerIcon && viewModel.isMultipleSelection().not()
        fragment.binding.recyclerView.isVerticalFadingEdgeEnabled = shouldExtendFab
        fragment.binding.recyclerView.updatePadding(
            bottom = when (shouldExtendFab) {
                // The extra bottom padding is 100 dp in pixels, for example 275 px at density
                // 2.75; otherwise the padding is cleared.
                true -> (resources.displayMetrics.density * 100).roundToInt()
                else -> 0
            },
        )
        // The listener is replaced on every call, so a click acts on the category captured at the
        // last update.
        binding.extendedFab.setOnClickListener {
            onAddButtonClick(
                categoryFilter = categoryFilter,
                buttonRequiredFeature = buttonRequiredFeature,
                v = it,
            )
        }
    }

    /**
     * Inner class so it can pass the enclosing fragment to FragmentStateAdapter as owner of the
     * child pages.
     */
    private inner class TabAdapter(private val categories: List<RouteFilter.CategoryFilter>) :
        FragmentStateAdapter(this@RoutesFragment) {

        override fun getItemCount(): Int = categories.size

        override fun createFragment(position: Int): Fragment = RoutesListFragment().apply {
            // Each page gets its category under the "category" argument key.
            arguments = bundleOf("category" to categories[position])
        }

        fun getTabTitle(context: Context, position: Int): String =
            categories[position].getTitle(context)
    }

    companion object {

        /**
         * Drawn once per process when the companion is initialised; the key only needs to match
         * between the dialogs launched here and the listeners in onViewCreated.
         */
        private val CREATE_TARGET_KEY = Random.nextInt()

        private val NAME_INPUT_KEY = Random.nextInt()
    }
}
