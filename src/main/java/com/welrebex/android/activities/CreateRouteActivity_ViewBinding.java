/*
 * Binds CreateRouteActivity's annotated fields to views of its layout and wires seven buttons to
 * its click handlers. The constructor looks up each view by id from a source view, writes it into
 * the activity's package-visible fields and installs debounced listeners that call back into the
 * activity. unbind later undoes both steps. The activity's fields hold views only between the
 * constructor and unbind, and unbind may run just once per instance.
 */
package com.welrebex.android.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;
import com.welrebex.android.views.ProfileGrid;
import com.welrebex.android.views.mapButtons.WelreBexMapMyLocationImageButton;

public class CreateRouteActivity_ViewBinding implements Unbinder {
  private CreateRouteActivity target;

  /**
   * Each view with a click handler is kept here so unbind can remove exactly the listener added in
   * the constructor; five of these seven views have no activity field, so this binding is the only
   * place they can be reached.
   */
  private View typeButtonView;

  private View validButtonView;

  private View autoButtonView;

  private View manualButtonView;

  private View undoButtonView;

  private View settingsButtonView;

  private View cancelButtonView;

  /**
   * Searches from the window's decor view, so it must run after the activity's content view is
   * set; otherwise the first required lookup below throws IllegalStateException.
   */
  public CreateRouteActivity_ViewBinding(CreateRouteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateRouteActivity_ViewBinding(final CreateRouteActivity target, View source) {
    this.target = target;

    View view;
    // Every findRequired call throws IllegalStateException when the id is absent or the view has
    // the wrong type, and puts the quoted description in the message. A layout that lacks any of
    // these ids therefore fails here rather than with a later NullPointerException.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.providerButton = Utils.findRequiredView(source, R.id.provider_button, "field 'providerButton'");
    target.pathButton = Utils.findRequiredView(source, R.id.path_button, "field 'pathButton'");
    target.scaleBar = Utils.findRequiredView(source, R.id.scale_bar, "field 'scaleBar'");
    target.attribution = Utils.findRequiredView(source, R.id.attribution_text, "field 'attribution'");
    target.target = Utils.findRequiredView(source, R.id.target, "field 'target'");
    target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
    target.stat0Container = Utils.findRequiredViewAsType(source, R.id.linearLayout0, "field 'stat0Container'", ViewGroup.class);
    target.stat1Container = Utils.findRequiredViewAsType(source, R.id.linearLayout1, "field 'stat1Container'", ViewGroup.class);
    target.stat2Container = Utils.findRequiredViewAsType(source, R.id.linearLayout2, "field 'stat2Container'", ViewGroup.class);
    target.stat3Container = Utils.findRequiredViewAsType(source, R.id.linearLayout3, "field 'stat3Container'", ViewGroup.class);
    target.stat0 = Utils.findRequiredViewAsType(source, R.id.trace_stat0, "field 'stat0'", TextView.class);
    target.stat1 = Utils.findRequiredViewAsType(source, R.id.trace_stat1, "field 'stat1'", TextView.class);
    target.stat2 = Utils.findRequiredViewAsType(source, R.id.trace_stat2, "field 'stat2'", TextView.class);
    target.stat3 = Utils.findRequiredViewAsType(source, R.id.trace_stat3, "field 'stat3'", TextView.class);
    target.addPointInfo = Utils.findRequiredViewAsType(source, R.id.add_point_info, "field 'addPointInfo'", TextView.class);
    // The view is looked up once and then cast, because it both fills typeButton and receives the
    // onClickType listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.type_button, "field 'typeButton' and method 'onClickType'");
    target.typeButton = Utils.castView(view, R.id.type_button, "field 'typeButton'", ImageButton.class);
    typeButtonView = view;
    // DebouncingOnClickListener ignores a click that follows another before the main thread has
    // moved on, so a quick double tap reaches onClickType only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickType();
      }
    });
    target.myLocationButton = Utils.findRequiredViewAsType(source, R.id.my_location_button, "field 'myLocationButton'", WelreBexMapMyLocationImageButton.class);
    view = Utils.findRequiredView(source, R.id.valid_button, "field 'validButton' and method 'onClickValid'");
    target.validButton = Utils.castView(view, R.id.valid_button, "field 'validButton'", Button.class);
    validButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickValid();
      }
    });
    target.profileGrid = Utils.findRequiredViewAsType(source, R.id.profile_grid, "field 'profileGrid'", ProfileGrid.class);
    target.max = Utils.findRequiredViewAsType(source, R.id.max, "field 'max'", TextView.class);
    target.min = Utils.findRequiredViewAsType(source, R.id.min, "field 'min'", TextView.class);
    // Auto, manual and undo share one handler; passing the clicked view p0 lets
    // onClickAutoManualUndo tell the three buttons apart.
    view = Utils.findRequiredView(source, R.id.auto_button, "method 'onClickAutoManualUndo'");
    autoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAutoManualUndo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manual_button, "method 'onClickAutoManualUndo'");
    manualButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAutoManualUndo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.undo_button, "method 'onClickAutoManualUndo'");
    undoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAutoManualUndo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_button, "method 'onClickSettings'");
    settingsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancel'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
  }

  @Override
  public void unbind() {
    CreateRouteActivity target = this.target;
    // The target is read and cleared first, so a second unbind finds null and throws instead of
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field keeps the activity from holding the view hierarchy after unbind;
    // code that reads these fields afterwards gets null.
    target.container = null;
    target.providerButton = null;
    target.pathButton = null;
    target.scaleBar = null;
    target.attribution = null;
    target.target = null;
    target.bottomSheet = null;
    target.stat0Container = null;
    target.stat1Container = null;
    target.stat2Container = null;
    target.stat3Container = null;
    target.stat0 = null;
    target.stat1 = null;
    target.stat2 = null;
    target.stat3 = null;
    target.addPointInfo = null;
    target.typeButton = null;
    target.myLocationButton = null;
    target.validButton = null;
    target.profileGrid = null;
    target.max = null;
    target.min = null;

    // Removing the listeners detaches the anonymous classes, each of which holds the activity,
    // from the views they were set on.
    typeButtonView.setOnClickListener(null);
    typeButtonView = null;
    validButtonView.setOnClickListener(null);
    validButtonView = null;
    autoButtonView.setOnClickListener(null);
    autoButtonView = null;
    manualButtonView.setOnClickListener(null);
    manualButtonView = null;
    undoButtonView.setOnClickListener(null);
    undoButtonView = null;
    settingsButtonView.setOnClickListener(null);
    settingsButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
