/*
 * Connects a TabHistoricFragment to the views under a root view that is already inflated. The
 * constructor finds each required view by id and stores it in a field of the fragment. It also
 * attaches debounced click listeners that forward to the fragment's handlers. unbind undoes this
 * by clearing every field and listener, and it works only once for each binding object.
 */
package com.welrebex.android.fragments.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class TabHistoricFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields receive the views; unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private TabHistoricFragment target;

  /**
   * Each view that gets a listener is also kept here, so unbind can remove the listener after the
   * fragment's fields are nulled; the filter button and overlay have no field on the fragment, so
   * these holders are the binding's only reference to them.
   */
  private View activitiesButtonView;

  private View timeRangeButtonView;

  private View statsButtonView;

  private View filterButtonView;

  private View filterOverlayView;

  public TabHistoricFragment_ViewBinding(final TabHistoricFragment target, View source) {
    this.target = target;

    // Every lookup throws IllegalStateException if source has no view with the id, and a typed
    // lookup also throws if the view has another type; the quoted text only names the field in
    // that message.
    target.filterPopup = Utils.findRequiredViewAsType(source, R.id.filter_popup, "field 'filterPopup'", Group.class);
    target.activitiesSelected = Utils.findRequiredView(source, R.id.activities_selected, "field 'activitiesSelected'");
    target.timeRangeSelected = Utils.findRequiredView(source, R.id.time_range_selected, "field 'timeRangeSelected'");
    target.statsSelected = Utils.findRequiredView(source, R.id.stats_selected, "field 'statsSelected'");
    View view;
    // A view that is both a field and a click target is found once as a plain View and then cast,
    // so the field and the listener always refer to the same widget.
    view = Utils.findRequiredView(source, R.id.activities, "field 'activitiesButton' and method 'onClick'");
    target.activitiesButton = Utils.castView(view, R.id.activities, "field 'activitiesButton'", Button.class);
    activitiesButtonView = view;
    // DebouncingOnClickListener keeps its enabled flag in a static field and re-enables it with a
    // posted step on the main thread, so after one handled click, any other click on any such
    // listener is dropped until that step runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The three tab buttons share this one handler and pass the tapped view, so onClick has to
        // tell them apart by that view, for example by its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_range, "field 'timeRangeButton' and method 'onClick'");
    target.timeRangeButton = Utils.castView(view, R.id.time_range, "field 'timeRangeButton'", Button.class);
    timeRangeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stats, "field 'statsButton' and method 'onClick'");
    target.statsButton = Utils.castView(view, R.id.stats, "field 'statsButton'", Button.class);
    statsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.filtersGroup = Utils.findRequiredViewAsType(source, R.id.filters_group, "field 'filtersGroup'", Group.class);
    target.footerGroup = Utils.findRequiredViewAsType(source, R.id.footer_group, "field 'footerGroup'", Group.class);
    target.stat0 = Utils.findRequiredViewAsType(source, R.id.traces_stat0, "field 'stat0'", TextView.class);
    target.stat1 = Utils.findRequiredViewAsType(source, R.id.traces_stat1, "field 'stat1'", TextView.class);
    target.stat2 = Utils.findRequiredViewAsType(source, R.id.traces_stat2, "field 'stat2'", TextView.class);
    // The filter button and the overlay are bound only for clicks; their handlers take no
    // argument, and the fragment keeps no field for them.
    view = Utils.findRequiredView(source, R.id.filter_button, "method 'onClickFilterButton'");
    filterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFilterButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_overlay, "method 'onClickFilterOverlay'");
    filterOverlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFilterOverlay();
      }
    });
  }

  @Override
  public void unbind() {
    TabHistoricFragment target = this.target;
    // A second unbind throws here instead of running over state that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding no longer references the fragment once this call returns.
    this.target = null;

    target.filterPopup = null;
    target.activitiesSelected = null;
    target.timeRangeSelected = null;
    target.statsSelected = null;
    target.activitiesButton = null;
    target.timeRangeButton = null;
    target.statsButton = null;
    target.container = null;
    target.filtersGroup = null;
    target.footerGroup = null;
    target.stat0 = null;
    target.stat1 = null;
    target.stat2 = null;

    // Each anonymous listener captures the fragment, so without this a view that outlives the
    // fragment would keep it reachable and could call its handlers after its fields are null.
    activitiesButtonView.setOnClickListener(null);
    activitiesButtonView = null;
    timeRangeButtonView.setOnClickListener(null);
    timeRangeButtonView = null;
    statsButtonView.setOnClickListener(null);
    statsButtonView = null;
    filterButtonView.setOnClickListener(null);
    filterButtonView = null;
    filterOverlayView.setOnClickListener(null);
    filterOverlayView = null;
  }
}
