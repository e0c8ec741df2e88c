/*
 * Connects a TabSearchFragment to its layout. The constructor finds each view the fragment uses by
 * id and casts it to the type its field expects: search inputs with their clear buttons, the
 * search, activity and filter bottom sheets, the range bars, the lists and the map overlay views.
 * It then attaches debounced click listeners to the close, activity, filter and reset buttons,
 * each calling a no-argument handler on the fragment. A missing or wrongly typed view stops the
 * constructor with an exception, and unbind nulls every field and listener and rejects a second
 * call.
 */
package com.welrebex.android.fragments.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appyvet.materialrangebar.RangeBar;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.welrebex.android.R;
import com.welrebex.android.views.WelreBexButton;
import com.welrebex.android.views.mapButtons.WelreBexMapProviderImageButton;

public class TabSearchFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views; nulled by unbind so that a repeated call can be
   * detected.
   */
  private TabSearchFragment target;

  /**
   * These seven holders keep the views that carry listeners, so unbind can detach them even for
   * the two reset buttons, which have no field on the fragment.
   */
  private View closeBottomSheetButtonView;

  private View activityButtonView;

  private View filterButtonView;

  private View closeActivityButtonView;

  private View closeFilterButtonView;

  private View activityResetButtonView;

  private View filterResetButtonView;

  public TabSearchFragment_ViewBinding(final TabSearchFragment target, View source) {
    this.target = target;

    // If any lookup below throws, the fields assigned before it stay set on the fragment and no
    // binding is returned, so nothing can unbind them later.
    target.searchAreaButton = Utils.findRequiredViewAsType(source, R.id.search_area_button, "field 'searchAreaButton'", Button.class);
    // Custom-typed fields such as WelreBexButton, MapScaleView and RangeBar need the layout to
    // declare that class or a subclass at the id; a plain Button here fails the cast when the
    // binding is built.
    target.searchPreviousButton = Utils.findRequiredViewAsType(source, R.id.search_previous_button, "field 'searchPreviousButton'", WelreBexButton.class);
    target.searchNextButton = Utils.findRequiredViewAsType(source, R.id.search_next_button, "field 'searchNextButton'", WelreBexButton.class);
    target.searchInfoContainer = Utils.findRequiredViewAsType(source, R.id.search_info_container, "field 'searchInfoContainer'", ViewGroup.class);
    target.searchInfo = Utils.findRequiredViewAsType(source, R.id.search_info, "field 'searchInfo'", TextView.class);
    target.bottomSheetView = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheetView'", ViewGroup.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.listHorizontal = Utils.findRequiredViewAsType(source, R.id.list_horizontal, "field 'listHorizontal'", ViewPager2.class);
    target.searchContainer = Utils.findRequiredViewAsType(source, R.id.search_container, "field 'searchContainer'", ViewGroup.class);
    target.mapScaleView = Utils.findRequiredViewAsType(source, R.id.scale_bar, "field 'mapScaleView'", MapScaleView.class);
    target.attribution = Utils.findRequiredViewAsType(source, R.id.attribution_text, "field 'attribution'", TextView.class);
    target.searchHeader = Utils.findRequiredViewAsType(source, R.id.search_header, "field 'searchHeader'", ViewGroup.class);
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchInput'", AutoCompleteTextView.class);
    // findRequiredView without a type returns a plain View, so these three fields accept any
    // widget the layout puts at their ids.
    target.bottomSheetTransitionBackground = Utils.findRequiredView(source, R.id.bottom_sheet_transition_background, "field 'bottomSheetTransitionBackground'");
    target.bottomSheetSearchTransitionBackground = Utils.findRequiredView(source, R.id.bottom_sheet_search_transition_background, "field 'bottomSheetSearchTransitionBackground'");
    target.dragIndicator = Utils.findRequiredView(source, R.id.drag_indicator, "field 'dragIndicator'");
    // This local is reused for each field that also takes a listener; it holds the uncast view,
    // which is what the listener and the holder field receive.
    View view;
    view = Utils.findRequiredView(source, R.id.close_bottom_sheet_button, "field 'closeBottomSheetButton' and method 'onClickCloseBottomSheet'");
    target.closeBottomSheetButton = Utils.castView(view, R.id.close_bottom_sheet_button, "field 'closeBottomSheetButton'", ImageButton.class);
    closeBottomSheetButtonView = view;
    // Debouncing is shared across every bound button, so a tap on the close button and one on the
    // filter button in quick succession can produce only the first handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloseBottomSheet();
      }
    });
    // The layout must use WelreBexMapProviderImageButton, or a subclass of it, for this id, or
    // the cast fails.
    target.providerButton = Utils.findRequiredViewAsType(source, R.id.provider_button, "field 'providerButton'", WelreBexMapProviderImageButton.class);
    target.bottomSheetSearchView = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_search, "field 'bottomSheetSearchView'", ViewGroup.class);
    target.searchInputContainer = Utils.findRequiredViewAsType(source, R.id.search_input_container, "field 'searchInputContainer'", ViewGroup.class);
    target.searchInputStartBackButton = Utils.findRequiredViewAsType(source, R.id.search_input_start_back_button, "field 'searchInputStartBackButton'", ImageButton.class);
    target.searchInputStartClearButton = Utils.findRequiredViewAsType(source, R.id.search_input_start_clear_button, "field 'searchInputStartClearButton'", ImageButton.class);
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.search_button, "field 'searchButton'", Button.class);
    target.searchInputEnd = Utils.findRequiredViewAsType(source, R.id.search_input_end, "field 'searchInputEnd'", AutoCompleteTextView.class);
    target.searchInputEndClearButton = Utils.findRequiredViewAsType(source, R.id.search_input_end_clear_button, "field 'searchInputEndClearButton'", ImageButton.class);
    // AutoCompleteTextView extends EditText, so this id and the author field accept either widget,
    // but the start and end inputs fail to bind if the layout gives them a plain EditText.
    target.searchInputId = Utils.findRequiredViewAsType(source, R.id.search_input_id, "field 'searchInputId'", EditText.class);
    target.searchInputIdClearButton = Utils.findRequiredViewAsType(source, R.id.search_input_id_clear_button, "field 'searchInputIdClearButton'", ImageButton.class);
    target.searchInputAuthor = Utils.findRequiredViewAsType(source, R.id.search_input_author, "field 'searchInputAuthor'", EditText.class);
    target.searchInputAuthorClearButton = Utils.findRequiredViewAsType(source, R.id.search_input_author_clear_button, "field 'searchInputAuthorClearButton'", ImageButton.class);
    target.mapButtonOverlay = Utils.findRequiredViewAsType(source, R.id.map_buttons_overlay, "field 'mapButtonOverlay'", ViewGroup.class);
    target.bottomSheetActivityView = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_activity, "field 'bottomSheetActivityView'", ViewGroup.class);
    // The field and the onClickActivity listener are set from the same view instance, so code that
    // hides or disables activityButton also affects the view that triggers the handler.
    view = Utils.findRequiredView(source, R.id.activity_button, "field 'activityButton' and method 'onClickActivity'");
    target.activityButton = Utils.castView(view, R.id.activity_button, "field 'activityButton'", Button.class);
    activityButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_button, "field 'filterButton' and method 'onClickFilter'");
    target.filterButton = Utils.castView(view, R.id.filter_button, "field 'filterButton'", Button.class);
    filterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_activity_button, "field 'closeActivityButton' and method 'onClickCloseActivity'");
    target.closeActivityButton = Utils.castView(view, R.id.close_activity_button, "field 'closeActivityButton'", ImageButton.class);
    closeActivityButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloseActivity();
      }
    });
    // The activity list and its search button sit in the activity sheet bound just above, but each
    // is still looked up from the whole root, so ids must be unique across the layout for these
    // lookups to hit the right view.
    target.activityList = Utils.findRequiredViewAsType(source, R.id.activity_list, "field 'activityList'", RecyclerView.class);
    target.searchActivityButton = Utils.findRequiredViewAsType(source, R.id.search_activity_button, "field 'searchActivityButton'", Button.class);
    target.bottomSheetFilterView = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_filter, "field 'bottomSheetFilterView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.close_filter_button, "field 'closeFilterButton' and method 'onClickCloseFilter'");
    target.closeFilterButton = Utils.castView(view, R.id.close_filter_button, "field 'closeFilterButton'", ImageButton.class);
    closeFilterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloseFilter();
      }
    });
    target.searchFilterButton = Utils.findRequiredViewAsType(source, R.id.search_filter_button, "field 'searchFilterButton'", Button.class);
    // The four range bars must be the RangeBar class from the material range bar library; any
    // other view at these ids, even one that looks the same, fails the cast.
    target.startRadiusSeekBar = Utils.findRequiredViewAsType(source, R.id.start_radius_bar, "field 'startRadiusSeekBar'", RangeBar.class);
    target.endRadiusSeekBar = Utils.findRequiredViewAsType(source, R.id.end_radius_bar, "field 'endRadiusSeekBar'", RangeBar.class);
    target.startRadius = Utils.findRequiredViewAsType(source, R.id.start_radius, "field 'startRadius'", TextView.class);
    target.endRadius = Utils.findRequiredViewAsType(source, R.id.end_radius, "field 'endRadius'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.distanceRangBar = Utils.findRequiredViewAsType(source, R.id.distance_range_bar, "field 'distanceRangBar'", RangeBar.class);
    target.ascent = Utils.findRequiredViewAsType(source, R.id.ascent, "field 'ascent'", TextView.class);
    target.ascentRangBar = Utils.findRequiredViewAsType(source, R.id.ascent_range_bar, "field 'ascentRangBar'", RangeBar.class);
    target.loopSwitch = Utils.findRequiredViewAsType(source, R.id.loop_switch, "field 'loopSwitch'", SwitchCompat.class);
    target.lastSearchList = Utils.findRequiredViewAsType(source, R.id.last_search_list, "field 'lastSearchList'", RecyclerView.class);
    // The title and the divider are found by ids unrelated to their field names, so searching the
    // layouts for the field name will not locate them; the exception text still names the field.
    target.lastSearchesTitle = Utils.findRequiredView(source, R.id.textView127, "field 'lastSearchesTitle'");
    target.lastSearchesLine = Utils.findRequiredView(source, R.id.view124, "field 'lastSearchesLine'");
    target.space = Utils.findRequiredView(source, R.id.space, "field 'space'");
    // Like the filter button in the historic tab, the two reset buttons are bound only to
    // handlers, so their listeners can be reached only through the holder fields.
    view = Utils.findRequiredView(source, R.id.activity_reset_button, "method 'onClickResetActivity'");
    activityResetButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickResetActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_reset_button, "method 'onClickResetFilter'");
    filterResetButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickResetFilter();
      }
    });
  }

  @Override
  public void unbind() {
    TabSearchFragment target = this.target;
    // A repeated unbind throws here rather than running over fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor has to be nulled here; a field left out would keep
    // its view referenced by the fragment after unbind.
    target.searchAreaButton = null;
    target.searchPreviousButton = null;
    target.searchNextButton = null;
    target.searchInfoContainer = null;
    target.searchInfo = null;
    target.bottomSheetView = null;
    target.list = null;
    target.listHorizontal = null;
    target.searchContainer = null;
    target.mapScaleView = null;
    target.attribution = null;
    target.searchHeader = null;
    target.searchInput = null;
    target.bottomSheetTransitionBackground = null;
    target.bottomSheetSearchTransitionBackground = null;
    target.dragIndicator = null;
    target.closeBottomSheetButton = null;
    target.providerButton = null;
    target.bottomSheetSearchView = null;
    target.searchInputContainer = null;
    target.searchInputStartBackButton = null;
    target.searchInputStartClearButton = null;
    target.searchButton = null;
    target.searchInputEnd = null;
    target.searchInputEndClearButton = null;
    target.searchInputId = null;
    target.searchInputIdClearButton = null;
    target.searchInputAuthor = null;
    target.searchInputAuthorClearButton = null;
    target.mapButtonOverlay = null;
    target.bottomSheetActivityView = null;
    target.activityButton = null;
    target.filterButton = null;
    target.closeActivityButton = null;
    target.activityList = null;
    target.searchActivityButton = null;
    target.bottomSheetFilterView = null;
    target.closeFilterButton = null;
    target.searchFilterButton = null;
    target.startRadiusSeekBar = null;
    target.endRadiusSeekBar = null;
    target.startRadius = null;
    target.endRadius = null;
    target.distance = null;
    target.distanceRangBar = null;
    target.ascent = null;
    target.ascentRangBar = null;
    target.loopSwitch = null;
    target.lastSearchList = null;
    target.lastSearchesTitle = null;
    target.lastSearchesLine = null;
    target.space = null;

    // Each listener captures the fragment, so removing them stops the detached views from keeping
    // the fragment reachable or calling its handlers after its fields are cleared.
    closeBottomSheetButtonView.setOnClickListener(null);
    closeBottomSheetButtonView = null;
    activityButtonView.setOnClickListener(null);
    activityButtonView = null;
    filterButtonView.setOnClickListener(null);
    filterButtonView = null;
    closeActivityButtonView.setOnClickListener(null);
    closeActivityButtonView = null;
    closeFilterButtonView.setOnClickListener(null);
    closeFilterButtonView = null;
    activityResetButtonView.setOnClickListener(null);
    activityResetButtonView = null;
    filterResetButtonView.setOnClickListener(null);
    filterResetButtonView = null;
  }
}
