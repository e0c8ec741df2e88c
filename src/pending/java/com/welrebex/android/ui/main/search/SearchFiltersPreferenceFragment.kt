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

import state.handleUiState

class SearchFiltersPreferenceFragment : BasePreferenceFragment() {

  private var _binding: SearchFiltersBinding? = null
  private var preDrawListener: OneShotPreDrawListener? = null
  /**
   * The cast gives null when the result is not a SearchFiltersBottomSheetDialog, and lazy keeps
   * that first result, null included, for the fragment's lifetime; every use below then falls back
   * to RouteSearch defaults.
   */
  private val viewModelLazy = lazy<SearchViewModel?> { (l0() as? SearchFiltersBottomSheetDialog)?.searchViewModel }
  private val viewModel: SearchViewModel?
    get() = viewModelLazy.value
  /**
   * Non-null only from onCreateRecyclerView until g1 clears it; reading it outside that window
   * throws.
   */
  private val binding get() = _binding!!

  override fun onCreateRecyclerView(inflater: LayoutInflater, parent: ViewGroup, bundle: Bundle?): RecyclerView {
    _binding = SearchFiltersBinding.inflate(inflater, parent, true)
    binding.recyclerView.layoutManager = onCreateLayoutManager()
    return binding.recyclerView
  }

  override fun g1() {
    super.g1()
    _binding = null
  }

  override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
    // rootKey is ignored, so the whole resource is always loaded.
    setPreferencesFromResource(AppXml.search_filters, null)
  }

  override fun onViewCreated(view: View, bundle: Bundle?) {
    super.onViewCreated(view, bundle)

    fragmentBinding.widgetHeader.root.isVisible = false
    fragmentBinding.bottomNavigation.isVisible = false
    fragmentBinding.contentView.background = null
    // mutate keeps the alpha change off other users of the same drawable; 63 of 255 is about 25%
    // opacity.
    setDivider(
      ContextCompat
        .getDrawable(e2(), AppDrawables.divider)
        ?.mutate()
        ?.apply { alpha = 63 }
    )

    // Rows are redrawn on every slider change, so item change animations are turned off.
    binding.recyclerView.itemAnimator = null

    binding.filterButton.setOnClickListener {
      applyFilters()
    }
    binding.resetButton.setOnClickListener {
      updateSummaries()
    }

    // The progress indicator takes the button's measured height, so a 48 px button gives a 48 px
    // indicator.
    binding.filterButton.doOnPreDraw {
      binding.progress.indicatorSize = it.height
    }
    // This is deferred to the first pre-draw so it reads the slider values set further down in
    // this method.
    view.doOnPreDraw {
      refreshFilters()
    }

    findPreference<SliderLabelsPreference>("radius_start")?.let {
      it.valueFrom = RouteSearch.minRadiusStart(viewModel?.preferenceUnit)
      it.valueTo = RouteSearch.maxRadiusStart(viewModel?.preferenceUnit)
      it.stepSize = RouteSearch.stepRadiusStart(viewModel?.preferenceUnit)
      // Falls back to the unit default when there is no saved search or no view model.
      it.value = viewModel?.search?.startRadius ?: RouteSearch.defaultRadiusStart(viewModel?.preferenceUnit)
      it.setLabels(RouteSearch.labelsRadiusStart(viewModel?.preferenceUnit))
      it.labelFormatter = SliderLabelsPreference.LabelFormatter { value: Float ->
        viewModel?.preferenceUnit?.let { unit -> value.formatDistance(unit, roundTo = 1.0) }
      }
      val updateTitle = { value: Float ->
        it.Q0("${getString(AppStrings.radius_start_title)} ${it.labelFormatter?.format(value)}")
      }
      it.setOnPreferenceChangeListener { _, newValue ->
        updateTitle(newValue.toString().toFloat())

        // Drops a refresh still waiting for the next frame, so several changes within one frame
        // trigger a single refreshFilters call.
        preDrawListener?.removeListener()
        preDrawListener = view.doOnPreDraw { refreshFilters() }
        true
      }
      updateTitle(it.value)
    }

    findPreference<SliderLabelsPreference>("radius_end")?.let {
      it.valueFrom = RouteSearch.minRadiusEnd(viewModel?.preferenceUnit)
      it.valueTo = RouteSearch.maxRadiusEnd(viewModel?.preferenceUnit)
      it.stepSize = RouteSearch.stepRadiusEnd(viewModel?.preferenceUnit)
      it.value = viewModel?.search?.endRadius ?: RouteSearch.defaultRadiusEnd(viewModel?.preferenceUnit)
      it.setLabels(RouteSearch.labelsRadiusEnd(viewModel?.preferenceUnit))
      it.labelFormatter = SliderLabelsPreference.LabelFormatter { value: Float ->
        viewModel?.preferenceUnit?.let { unit -> value.formatDistance(unit, roundTo = 1.0) }
      }
      val updateTitle = { value: Float ->
        it.Q0("${getString(AppStrings.radius_end_title)} ${it.labelFormatter?.format(value)}")
      }
      it.setOnPreferenceChangeListener { _, newValue ->
        updateTitle(newValue.toString().toFloat())

        preDrawListener?.removeListener()
        preDrawListener = view.doOnPreDraw { refreshFilters() }
        true
      }
      updateTitle(it.value)
    }

    findPreference<RangeSliderLabelsPreference>("distance")?.let {
      it.valueFrom = RouteSearch.minDistance(viewModel?.preferenceUnit)
      it.valueTo = RouteSearch.maxDistance(viewModel?.preferenceUnit)
      it.stepSize = RouteSearch.stepDistance(viewModel?.preferenceUnit)
      it.values = viewModel?.search?.distanceMinMax(viewModel?.preferenceUnit) ?: RouteSearch.defaultDistance(viewModel?.preferenceUnit)
      it.setLabels(RouteSearch.labelsDistance(viewModel?.preferenceUnit))
      it.labelFormatter = RangeSliderLabelsPreference.LabelFormatter { value: Float ->
        viewModel?.preferenceUnit?.let { unit ->
          buildString {
            // At the top of the range the previous step is shown with a "+" prefix
            when (value) {
              it.valueTo -> append("+")
            }
            append(
              when (value) {
                // With valueTo 100 and stepSize 10, the top label formats 90 behind the "+".
                it.valueTo -> (value - it.stepSize).formatDistance(unit, roundTo = 5.0)
                else -> value.formatDistance(unit, roundTo = 5.0)
              }
            )
          }
        }
      }
      // A pair such as 5 and 20 is joined as "5 > 20".
      val updateTitle = { values: FloatArray ->
        it.Q0("${getString(AppStrings.distance_title)} ${values.joinToString(" > ") { value -> it.labelFormatter?.format(value).toString() }}")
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
      it.valueFrom = RouteSearch.minAscent(viewModel?.preferenceUnit)
      it.valueTo = RouteSearch.maxAscent(viewModel?.preferenceUnit)
      it.stepSize = RouteSearch.stepAscent(viewModel?.preferenceUnit)
      it.values = viewModel?.search?.ascentMinMax(viewModel?.preferenceUnit) ?: RouteSearch.defaultAscent(viewModel?.preferenceUnit)
      it.setLabels(RouteSearch.labelsAscent(viewModel?.preferenceUnit))
      it.labelFormatter = RangeSliderLabelsPreference.LabelFormatter { value: Float ->
        viewModel?.preferenceUnit?.let { unit ->
          buildString {
            // At the top of the range the previous step is shown with a "+" prefix
            when (value) {
              it.valueTo -> append("+")
            }
            append(
              when (value) {
                it.valueTo -> (value - it.stepSize).formatElevation(unit, roundTo = 50.0)
                else -> value.formatElevation(unit, roundTo = 50.0)
              }
            )
          }
        }
      }
      val updateTitle = { values: FloatArray ->
        it.Q0("${getString(AppStrings.ascent_title)} ${values.joinToString(" > ") { value -> it.labelFormatter?.format(value).toString() }}")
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
      // Defaults to true when there is no saved search.
      it.Y0(viewModel?.search?.isLoop ?: true)
      it.setOnPreferenceChangeListener { _, _ ->
        preDrawListener?.removeListener()
        preDrawListener = view.doOnPreDraw { refreshFilters() }

        true
      }
    }

    viewModel?.searchResults?.observe(viewLifecycleOwner) {
      // Half the indicator size, so a 48 px indicator gives 24f.
      val radius = binding.progress.indicatorSize / 2f
      handleUiState(
        uiState = it,
        isLoading = {
          if (!binding.progress.isVisible) {
            TransitionManager.beginDelayedTransition(binding.root, MaterialContainerTransform().apply {
              I0(binding.filterButton)
              E0(binding.progress)
              D0(ShapeAppearanceModel.builder().q(0, radius).build())
              G0(0)
              F0(2)
              e(binding.progress)
            })
            // Remember the enabled state so a failure can restore it
            binding.filterButton.tag = binding.filterButton.isEnabled
            binding.filterButton.isEnabled = false
            // Invisible rather than gone, so the button keeps its space while the progress shows.
            binding.filterButton.isInvisible = true
            binding.progress.isVisible = true
          }
        },
        onFailure = {
          if (binding.progress.isVisible) {
            TransitionManager.beginDelayedTransition(binding.root, MaterialContainerTransform().apply {
              I0(binding.progress)
              E0(binding.filterButton)
              H0(ShapeAppearanceModel.builder().q(0, radius).build())
              G0(0)
              F0(2)
              e(binding.filterButton)
            })
            binding.filterButton.isVisible = true
            binding.progress.isGone = true
          }
          binding.filterButton.isEnabled = binding.filterButton.tag as? Boolean == true
        },
        onSuccess = {
          if (binding.progress.isVisible) {
            TransitionManager.beginDelayedTransition(binding.root, MaterialContainerTransform().apply {
              I0(binding.progress)
              E0(binding.filterButton)
              H0(ShapeAppearanceModel.builder().q(0, radius).build())
              G0(0)
              F0(2)
              e(binding.filterButton)
            })
            binding.filterButton.isVisible = true
            binding.progress.isGone = true
          }

          val count = it.d() as Int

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
   * Sends the current control values through updateFilters. Activities have no control here, so
   * the current search's value is passed on unchanged.
   */
  private fun refreshFilters() {
    val search = buildRouteSearch()

    viewModel?.updateFilters(
      activities = viewModel?.search?.activities,
      startRadius = search.startRadius,
      endRadius = search.endRadius,
      distanceMin = search.lengthMin,
      distanceMax = search.lengthMax,
      ascentMin = search.ascentMin,
      ascentMax = search.ascentMax,
      isLoop = search.isLoop
    )
  }

  /**
   * Reads the same values as refreshFilters but sends them through applyFilters, then calls I2 on
   * the hosting dialog if there is one.
   */
  private fun applyFilters() {
    val search = buildRouteSearch()

    viewModel?.applyFilters(
      activities = viewModel?.search?.activities,
      startRadius = search.startRadius,
      endRadius = search.endRadius,
      distanceMin = search.lengthMin,
      distanceMax = search.lengthMax,
      ascentMin = search.ascentMin,
      ascentMax = search.ascentMax,
      isLoop = search.isLoop
    )

    (l0() as? SearchFiltersBottomSheetDialog)?.I2()
  }

  /**
   * A missing preference, or a range with fewer than two values, leaves the matching field null;
   * index 0 is the minimum and 1 the maximum.
   */
  private fun buildRouteSearch() = RouteSearch(
    startRadius = (findPreference<SliderLabelsPreference>("radius_start"))?.value,
    endRadius = (findPreference<SliderLabelsPreference>("radius_end"))?.value,
    lengthMin = (findPreference<RangeSliderLabelsPreference>("distance"))?.values?.getOrNull(0),
    lengthMax = (findPreference<RangeSliderLabelsPreference>("distance"))?.values?.getOrNull(1),
    ascentMin = (findPreference<RangeSliderLabelsPreference>("ascent"))?.values?.getOrNull(0),
    ascentMax = (findPreference<RangeSliderLabelsPreference>("ascent"))?.values?.getOrNull(1),
    isLoop = (findPreference<SwitchPreference>("loop"))?.X0(),
  )

  /**
   * Resets every control to its unit default and rebuilds each title in the same format the change
   * listeners use.
   */
  private fun updateSummaries() {
    findPreference<SliderLabelsPreference>("radius_start")?.let {
      it.value = RouteSearch.defaultRadiusStart(viewModel?.preferenceUnit)
      it.Q0("${getString(AppStrings.radius_start_title)} ${it.labelFormatter?.format(it.value)}")
    }

    findPreference<SliderLabelsPreference>("radius_end")?.let {
      it.value = RouteSearch.defaultRadiusEnd(viewModel?.preferenceUnit)
      it.Q0("${getString(AppStrings.radius_end_title)} ${it.labelFormatter?.format(it.value)}")
    }

    findPreference<RangeSliderLabelsPreference>("distance")?.let {
      it.values = RouteSearch.defaultDistance(viewModel?.preferenceUnit)
      it.Q0("${getString(AppStrings.distance_title)} ${it.values.joinToString(" > ") { value -> it.labelFormatter?.format(value).toString() }}")
    }

    findPreference<RangeSliderLabelsPreference>("ascent")?.let {
      it.values = RouteSearch.defaultAscent(viewModel?.preferenceUnit)
      it.Q0("${getString(AppStrings.ascent_title)} ${it.values.joinToString(" > ") { value -> it.labelFormatter?.format(value).toString() }}")
    }

    (findPreference<SwitchPreference>("loop"))?.let {
      it.Y0(true)
    }

    // Refreshes at once instead of waiting for a pre-draw.
    refreshFilters()
  }
}
