/*
 * Shows route-search filters as a preference screen: start and end radius sliders, distance and
 * ascent range sliders, and a loop switch. The view model comes from a parent
 * SearchFiltersBottomSheetDialog; with no such parent it is null and every view-model call is
 * skipped. onViewCreated seeds each control from the current search, or from RouteSearch defaults
 * for the preferred unit. Each change schedules one refreshFilters on the next pre-draw, which
 * reads all controls through buildRouteSearch and sends them to applyFilters. The filter button
 * sends the same values through replaceFilters and closes the dialog, and observed search results
 * swap that button with a progress indicator and label it with the result count.
 */
package com.welrebex.android.ui.main.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.doOnPreDraw
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.transition.MaterialContainerTransform
import com.welrebex.android.data.model.RouteSearch
import com.welrebex.android.ui.base.fragment.BasePreferenceFragment
import com.welrebex.android.ui.common.preference.RangeSliderLabelsPreference
import com.welrebex.android.ui.common.preference.SliderLabelsPreference

import com.welrebex.android.databinding.SearchFiltersBinding

import app.util.formatDistance
import app.util.formatElevation

import app.resources.AppDrawables
import app.resources.AppStrings
import app.resources.AppXml

import app.loadstate.LoadState
import app.loadstate.dispatch as handleUiState
import route.search.RouteSearchViewModel as SearchViewModel

class SearchFiltersPreferenceFragment : BasePreferenceFragment() {

  private var _binding: SearchFiltersBinding? = null
  /**
   * Holds the pending one-shot refresh. Each change listener removes it before registering a new
   * one, so several changes within one frame lead to a single refreshFilters.
   */
  private var preDrawListener: OneShotPreDrawListener? = null
  /**
   * The parent lookup runs once, on first read, and its result is kept for the fragment's life,
   * null included.
   */
  private val viewModelLazy = lazy<SearchViewModel?> { (parentFragment as? SearchFiltersBottomSheetDialog)?.searchViewModel }
  private val viewModel: SearchViewModel?
    get() = viewModelLazy.value
  /**
   * Non-null only from onCreateRecyclerView until onDestroyView clears it; reading it outside that window
   * throws.
   */
  private val binding get() = _binding!!

  override fun onCreateRecyclerView(inflater: LayoutInflater, parent: ViewGroup, bundle: Bundle?): RecyclerView {
    // Attaching to parent adds the whole binding root to the preference container, while only its
    // recycler view is handed back to the framework as the list.
    _binding = SearchFiltersBinding.inflate(inflater, parent, true)
    binding.recyclerView.layoutManager = onCreateLayoutManager()
    return binding.recyclerView
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Cleared after super so the view tree is not kept alive by the binding once the view is gone.
    _binding = null
  }

  override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
    // rootKey is ignored: the whole resource is always the root.
    setPreferencesFromResource(AppXml.search_filters, null)
  }

  override fun onViewCreated(view: View, bundle: Bundle?) {
    super.onViewCreated(view, bundle)

    // Hides the base layout's header and bottom navigation and clears the content background for
    // this screen.
    fragmentBinding.widgetHeader.root.isVisible = false
    fragmentBinding.bottomNavigation.isVisible = false
    fragmentBinding.contentView.background = null
    // Alpha 63 of 255 draws the divider at roughly a quarter opacity. mutate gives this copy its
    // own state, so other users of the same drawable keep full opacity.
    setDivider(
      ContextCompat
        .getDrawable(requireContext(), AppDrawables.divider)
        ?.mutate()
        ?.apply { alpha = 63 }
    )

    // With no item animator, rows whose titles change on every slider move redraw without change
    // animations.
    binding.recyclerView.itemAnimator = null

    binding.filterButton.setOnClickListener {
      applyFilters()
    }
    // Reset puts every control back to its default and refreshes right away (see updateSummaries).
    binding.resetButton.setOnClickListener {
      updateSummaries()
    }

    // Sizes the progress indicator to the laid-out button height. The result observer halves that
    // size for the corner radius, so the morph keeps the button's outline.
    binding.filterButton.doOnPreDraw {
      binding.progress.indicatorSize = it.height
    }
    // First refresh once the view is laid out, so the button label reflects the seeded values.
    view.doOnPreDraw {
      refreshFilters()
    }

    findPreference<SliderLabelsPreference>("radius_start")?.let {
      it.minValue = RouteSearch.minRadiusStart(viewModel?.preferredUnit)
      it.maxValue = RouteSearch.maxRadiusStart(viewModel?.preferredUnit)
      // value holds the step size here, not the position. The position is set with setSliderValue
      // on the next line.
      it.value = RouteSearch.stepRadiusStart(viewModel?.preferredUnit)
      // A saved start radius wins; without a current search the unit's default is used.
      it.setSliderValue(viewModel?.currentSearch?.startRadius ?: RouteSearch.defaultRadiusStart(viewModel?.preferredUnit))
      it.setValues(RouteSearch.labelsRadiusStart(viewModel?.preferredUnit))
      // The label is null when there is no preferred unit.
      it.setLabelFormatter(SliderLabelsPreference.LabelFormatter { value: Float ->
        viewModel?.preferredUnit?.let { unit -> value.toDouble().formatDistance(unit, roundingStep = 1.0) }
      })
      val updateTitle = { value: Float ->
        it.setTitle("${getString(AppStrings.radius_start_title)} ${it.labelsFormatter?.format(value)}")
      }
      // newValue arrives as an object and is parsed through its string form. Returning true
      // accepts the change.
      it.setOnPreferenceChangeListener { _, newValue ->
        updateTitle(newValue.toString().toFloat())

        preDrawListener?.removeListener()
        preDrawListener = view.doOnPreDraw { refreshFilters() }
        true
      }
      // Sets the title once at creation, since the listener only fires on later changes.
      updateTitle(it.getCurrentValue())
    }

    findPreference<SliderLabelsPreference>("radius_end")?.let {
      it.minValue = RouteSearch.minRadiusEnd(viewModel?.preferredUnit)
      it.maxValue = RouteSearch.maxRadiusEnd(viewModel?.preferredUnit)
      it.value = RouteSearch.stepRadiusEnd(viewModel?.preferredUnit)
      it.setSliderValue(viewModel?.currentSearch?.endRadius ?: RouteSearch.defaultRadiusEnd(viewModel?.preferredUnit))
      it.setValues(RouteSearch.labelsRadiusEnd(viewModel?.preferredUnit))
      it.setLabelFormatter(SliderLabelsPreference.LabelFormatter { value: Float ->
        viewModel?.preferredUnit?.let { unit -> value.toDouble().formatDistance(unit, roundingStep = 1.0) }
      })
      val updateTitle = { value: Float ->
        it.setTitle("${getString(AppStrings.radius_end_title)} ${it.labelsFormatter?.format(value)}")
      }
      it.setOnPreferenceChangeListener { _, newValue ->
        updateTitle(newValue.toString().toFloat())

        preDrawListener?.removeListener()
        preDrawListener = view.doOnPreDraw { refreshFilters() }
        true
      }
      updateTitle(it.getCurrentValue())
    }

    findPreference<RangeSliderLabelsPreference>("distance")?.let {
      it.minValue = RouteSearch.minDistance(viewModel?.preferredUnit)
      it.maxValue = RouteSearch.maxDistance(viewModel?.preferredUnit)
      it.value = RouteSearch.stepDistance(viewModel?.preferredUnit)
      // Both thumbs come from the current search's distance range, or from the default pair when
      // there is none.
      it.values = viewModel?.currentSearch?.distanceMinMax(viewModel?.preferredUnit) ?: RouteSearch.defaultDistance(viewModel?.preferredUnit)
      it.setValues(RouteSearch.labelsDistance(viewModel?.preferredUnit))
      it.setLabelFormatter(RangeSliderLabelsPreference.LabelFormatter { value: Float ->
        viewModel?.preferredUnit?.let { unit ->
          buildString {
            // At the top of the range the previous step is shown with a "+" prefix
            when (value) {
              // At the top thumb the label shows the step below the maximum with a "+" prefix. For
              // example, with maxValue 100 and step 10, the top thumb reads "+" followed by 90
              // formatted, rounded to steps of 5.
              it.maxValue -> append("+")
            }
            append(
              when (value) {
                it.maxValue -> (value - it.value).toDouble().formatDistance(unit, roundingStep = 5.0)
                else -> value.toDouble().formatDistance(unit, roundingStep = 5.0)
              }
            )
          }
        }
      })
      // Joins both thumb labels, for example "min > max", after the title text.
      val updateTitle = { values: FloatArray ->
        it.setTitle("${getString(AppStrings.distance_title)} ${values.joinToString(" > ") { value -> it.labelsFormatter?.format(value).toString() }}")
      }
      it.setOnPreferenceChangeListener { _, newValue ->
        updateTitle(newValue as FloatArray)

        preDrawListener?.removeListener()
        preDrawListener = view.doOnPreDraw { refreshFilters() }
        true
      }
      updateTitle(it.values)
    }

    findPreference<RangeSliderLabelsPreference>("ascent")?.let {
      it.minValue = RouteSearch.minAscent(viewModel?.preferredUnit)
      it.maxValue = RouteSearch.maxAscent(viewModel?.preferredUnit)
      it.value = RouteSearch.stepAscent(viewModel?.preferredUnit)
      it.values = viewModel?.currentSearch?.ascentMinMax(viewModel?.preferredUnit) ?: RouteSearch.defaultAscent(viewModel?.preferredUnit)
      it.setValues(RouteSearch.labelsAscent(viewModel?.preferredUnit))
      it.setLabelFormatter(RangeSliderLabelsPreference.LabelFormatter { value: Float ->
        viewModel?.preferredUnit?.let { unit ->
          buildString {
            // At the top of the range the previous step is shown with a "+" prefix
            when (value) {
              it.maxValue -> append("+")
            }
            append(
              when (value) {
                // Same top-of-range rule as distance, but with elevation formatting rounded to
                // steps of 50.
                it.maxValue -> (value - it.value).toDouble().formatElevation(unit, roundingStep = 50.0)
                else -> value.toDouble().formatElevation(unit, roundingStep = 50.0)
              }
            )
          }
        }
      })
      val updateTitle = { values: FloatArray ->
        it.setTitle("${getString(AppStrings.ascent_title)} ${values.joinToString(" > ") { value -> it.labelsFormatter?.format(value).toString() }}")
      }
      it.setOnPreferenceChangeListener { _, newValue ->
        updateTitle(newValue as FloatArray)

        preDrawListener?.removeListener()
        preDrawListener = view.doOnPreDraw { refreshFilters() }
        true
      }
      updateTitle(it.values)
    }

    findPreference<SwitchPreference>("loop")?.let {
      // Loop is on unless the current search says otherwise.
      it.isChecked = viewModel?.currentSearch?.isLoop ?: true
      it.setOnPreferenceChangeListener { _, _ ->
        preDrawListener?.removeListener()
        preDrawListener = view.doOnPreDraw { refreshFilters() }

        true
      }
    }

    // Observing with viewLifecycleOwner limits callbacks to the view's lifetime, the window in
    // which binding can be read.
    viewModel?.getSearchResults()?.observe(viewLifecycleOwner) {
      // Half the indicator size gives fully rounded ends on the progress shape the button morphs
      // into.
      val radius = binding.progress.indicatorSize / 2f
      (it as LoadState).handleUiState(
        started = {
          if (!binding.progress.isVisible) {
            // Only the first started event runs the morph; while the progress is showing, repeated
            // started events change nothing.
            TransitionManager.beginDelayedTransition(binding.root, MaterialContainerTransform().apply {
              setStartView(binding.filterButton)
              setEndView(binding.progress)
              setEndShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCorners(0, radius).build())
              setScrimColor(0)
              setFadeMode(2)
              addTarget(binding.progress)
            })
            // Remember the enabled state so a failure can restore it
            binding.filterButton.tag = binding.filterButton.isEnabled
            binding.filterButton.isEnabled = false
            // Invisible rather than gone, so the button keeps its layout space while the progress
            // shows in its place.
            binding.filterButton.isInvisible = true
            binding.progress.isVisible = true
          }
        },
        failed = {
          if (binding.progress.isVisible) {
            TransitionManager.beginDelayedTransition(binding.root, MaterialContainerTransform().apply {
              setStartView(binding.progress)
              setEndView(binding.filterButton)
              setStartShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCorners(0, radius).build())
              setScrimColor(0)
              setFadeMode(2)
              addTarget(binding.filterButton)
            })
            // Reverses the started morph, bringing the button back in the progress's place.
            binding.filterButton.isVisible = true
            binding.progress.isGone = true
          }
          binding.filterButton.isEnabled = binding.filterButton.tag as? Boolean == true
        },
        complete = {
          if (binding.progress.isVisible) {
            TransitionManager.beginDelayedTransition(binding.root, MaterialContainerTransform().apply {
              setStartView(binding.progress)
              setEndView(binding.filterButton)
              setStartShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCorners(0, radius).build())
              setScrimColor(0)
              setFadeMode(2)
              addTarget(binding.filterButton)
            })
            binding.filterButton.isVisible = true
            binding.progress.isGone = true
          }

          val count = (it as Pair<*, *>).second as Int

          binding.filterButton.isEnabled = count > 0
          binding.filterButton.text = when (count) {
            1 -> getString(AppStrings.display_single_result)
            in 2..Int.MAX_VALUE -> getString(AppStrings.display_multiple_results).replace("{num}", count.toString())
            else -> getString(AppStrings.display_no_results)
          }
        }
      )
    }
  }

  /**
   * Sends the current control values through applyFilters. Activities have no control here, so
   * the current search's value is passed on unchanged.
   */
  private fun refreshFilters() {
    val search = buildRouteSearch()

    // With no view model nothing is sent. Activities and the verified flag are copied from the
    // current search, and all other values come from the controls.
    viewModel?.applyFilters(
      activityIds = viewModel?.currentSearch?.activities,
      minFrom = search.startRadius,
      minTo = search.endRadius,
      kmFrom = search.lengthMin,
      kmTo = search.lengthMax,
      elevationFrom = search.ascentMin,
      elevationTo = search.ascentMax,
      isVerified = viewModel?.currentSearch?.isTestedByUser,
      isLoop = search.isLoop
    )
  }

  /**
   * Reads the same values as refreshFilters but sends them through replaceFilters, then dismisses
   * the hosting dialog if there is one.
   */
  private fun applyFilters() {
    val search = buildRouteSearch()

    viewModel?.replaceFilters(
      activityIds = viewModel?.currentSearch?.activities,
      minFrom = search.startRadius,
      minTo = search.endRadius,
      kmFrom = search.lengthMin,
      kmTo = search.lengthMax,
      elevationFrom = search.ascentMin,
      elevationTo = search.ascentMax,
      isVerified = viewModel?.currentSearch?.isTestedByUser,
      isLoop = search.isLoop
    )

    (parentFragment as? SearchFiltersBottomSheetDialog)?.dismiss()
  }

  /**
   * A missing preference leaves its field null, and so does a range array shorter than two
   * entries. Index 0 is the minimum and index 1 the maximum. Loop falls back to true like the
   * switch's seed.
   */
  private fun buildRouteSearch() = RouteSearch(
    startRadius = (findPreference<SliderLabelsPreference>("radius_start"))?.getCurrentValue(),
    endRadius = (findPreference<SliderLabelsPreference>("radius_end"))?.getCurrentValue(),
    lengthMin = (findPreference<RangeSliderLabelsPreference>("distance"))?.values?.getOrNull(0),
    lengthMax = (findPreference<RangeSliderLabelsPreference>("distance"))?.values?.getOrNull(1),
    ascentMin = (findPreference<RangeSliderLabelsPreference>("ascent"))?.values?.getOrNull(0),
    ascentMax = (findPreference<RangeSliderLabelsPreference>("ascent"))?.values?.getOrNull(1),
    isLoop = (findPreference<SwitchPreference>("loop"))?.isChecked ?: true,
  )

  /**
   * Resets every control to the unit's defaults, ignoring the current search. It writes each title
   * in the same format the change listeners use, so the titles show the reset values.
   */
  private fun updateSummaries() {
    findPreference<SliderLabelsPreference>("radius_start")?.let {
      it.setSliderValue(RouteSearch.defaultRadiusStart(viewModel?.preferredUnit))
      it.setTitle("${getString(AppStrings.radius_start_title)} ${it.labelsFormatter?.format(it.getCurrentValue())}")
    }

    findPreference<SliderLabelsPreference>("radius_end")?.let {
      it.setSliderValue(RouteSearch.defaultRadiusEnd(viewModel?.preferredUnit))
      it.setTitle("${getString(AppStrings.radius_end_title)} ${it.labelsFormatter?.format(it.getCurrentValue())}")
    }

    findPreference<RangeSliderLabelsPreference>("distance")?.let {
      it.values = RouteSearch.defaultDistance(viewModel?.preferredUnit)
      it.setTitle("${getString(AppStrings.distance_title)} ${it.values.joinToString(" > ") { value -> it.labelsFormatter?.format(value).toString() }}")
    }

    findPreference<RangeSliderLabelsPreference>("ascent")?.let {
      it.values = RouteSearch.defaultAscent(viewModel?.preferredUnit)
      it.setTitle("${getString(AppStrings.ascent_title)} ${it.values.joinToString(" > ") { value -> it.labelsFormatter?.format(value).toString() }}")
    }

    (findPreference<SwitchPreference>("loop"))?.let {
      // Matches the loop default used when there is no current search.
      it.isChecked = true
    }

    // Refreshes at once rather than on the next pre-draw, so the result count follows the reset
    // right away.
    refreshFilters()
  }
}
