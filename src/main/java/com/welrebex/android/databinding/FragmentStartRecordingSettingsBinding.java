/*
 * Holds the views of the start-recording settings screen: a nested header binding, seven
 * RecordingSettingsButton rows, a text view, a footer layout, a GPS indicator view with its status
 * text, and the apply and start buttons. bind casts the root and binds the header found by id. It
 * then fetches every other view by id through RequiredViews.find in field order and hands them to
 * the constructor.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;
import com.welrebex.android.ui.main.recording.widget.RecordingSettingsButton;

/**
 * The start-recording settings screen (layout fragment_start_recording_settings).
 */
public final class FragmentStartRecordingSettingsBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;
  /**
   * A binding rather than a view; bind wraps the view found under the header id with
   * WidgetHeaderBinding.bind.
   */
  @NonNull
  public final WidgetHeaderBinding widgetHeader;
  @NonNull
  public final RecordingSettingsButton activityButton;
  @NonNull
  public final RecordingSettingsButton offlineButton;
  @NonNull
  public final RecordingSettingsButton keepScreenOnButton;
  @NonNull
  public final RecordingSettingsButton sosButton;
  @NonNull
  public final RecordingSettingsButton liveTrackingButton;
  @NonNull
  public final RecordingSettingsButton providersButton;
  @NonNull
  public final RecordingSettingsButton filtersButton;
  @NonNull
  public final TextView gga;
  @NonNull
  public final ConstraintLayout footer;
  /**
   * Typed as plain View, so any kind of view carrying this id is accepted.
   */
  @NonNull
  public final View gpsIndicator;
  @NonNull
  public final TextView gpsStatus;
  @NonNull
  public final MaterialButton applyButton;
  @NonNull
  public final MaterialButton startButton;

  /**
   * Parameter order must match the call in bind. Seven parameters are RecordingSettingsButton, two
   * are TextView and two are MaterialButton, so swapping two of one type still compiles yet wires,
   * for example, applyButton to the start button's view.
   */
  private FragmentStartRecordingSettingsBinding(@NonNull LinearLayout rootView, @NonNull WidgetHeaderBinding widgetHeader, @NonNull RecordingSettingsButton activityButton, @NonNull RecordingSettingsButton offlineButton, @NonNull RecordingSettingsButton keepScreenOnButton, @NonNull RecordingSettingsButton sosButton, @NonNull RecordingSettingsButton liveTrackingButton, @NonNull RecordingSettingsButton providersButton, @NonNull RecordingSettingsButton filtersButton, @NonNull TextView gga, @NonNull ConstraintLayout footer, @NonNull View gpsIndicator, @NonNull TextView gpsStatus, @NonNull MaterialButton applyButton, @NonNull MaterialButton startButton) {
    this.rootView = rootView;
    this.widgetHeader = widgetHeader;
    this.activityButton = activityButton;
    this.offlineButton = offlineButton;
    this.keepScreenOnButton = keepScreenOnButton;
    this.sosButton = sosButton;
    this.liveTrackingButton = liveTrackingButton;
    this.providersButton = providersButton;
    this.filtersButton = filtersButton;
    this.gga = gga;
    this.footer = footer;
    this.gpsIndicator = gpsIndicator;
    this.gpsStatus = gpsStatus;
    this.applyButton = applyButton;
    this.startButton = startButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStartRecordingSettingsBinding bind(@NonNull View rootView) {
    // Arguments are evaluated left to right, so the LinearLayout cast happens before any lookup
    // and fails with ClassCastException on a root of another type. The header is bound next, then
    // the remaining views in the listed order.
    return new FragmentStartRecordingSettingsBinding((LinearLayout) rootView,
        WidgetHeaderBinding.bind(RequiredViews.find(rootView, R.id.widgetHeader)),
        RequiredViews.find(rootView, R.id.activityButton),
        RequiredViews.find(rootView, R.id.offlineButton),
        RequiredViews.find(rootView, R.id.keepScreenOnButton),
        RequiredViews.find(rootView, R.id.sosButton),
        RequiredViews.find(rootView, R.id.liveTrackingButton),
        RequiredViews.find(rootView, R.id.providersButton),
        RequiredViews.find(rootView, R.id.filtersButton),
        RequiredViews.find(rootView, R.id.gga),
        RequiredViews.find(rootView, R.id.footer),
        RequiredViews.find(rootView, R.id.gpsIndicator),
        RequiredViews.find(rootView, R.id.gpsStatus),
        RequiredViews.find(rootView, R.id.applyButton),
        RequiredViews.find(rootView, R.id.startButton));
  }
}
