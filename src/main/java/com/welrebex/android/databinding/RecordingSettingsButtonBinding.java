/*
 * Binds the recording_settings_button layout, whose views are inflated into parent, so the
 * binding's root is parent itself rather than a view of its own. bind resolves icon, title,
 * subtitle, info and extraButton under that root through RequiredViews.find, which throws for the
 * first one missing.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The start-recording settings' card (layout recording_settings_button, merged into the card).
 */
public final class RecordingSettingsButtonBinding implements ViewBinding {
  /**
   * Kept as a plain View because the root is whatever container the views were inflated into.
   */
  @NonNull
  private final View rootView;
  @NonNull
  public final ImageView icon;
  @NonNull
  public final TextView title;
  @NonNull
  public final TextView subtitle;
  @NonNull
  public final TextView info;
  @NonNull
  public final MaterialButton extraButton;

  private RecordingSettingsButtonBinding(@NonNull View rootView, @NonNull ImageView icon, @NonNull TextView title, @NonNull TextView subtitle, @NonNull TextView info, @NonNull MaterialButton extraButton) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.info = info;
    this.extraButton = extraButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordingSettingsButtonBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate attaches the inflated layout to parent, so bind looks the views up
    // under parent; parent must exist and cannot be null.
    inflater.inflate(R.layout.recording_settings_button, parent);
    return bind(parent);
  }

  @NonNull
  public static RecordingSettingsButtonBinding bind(@NonNull View rootView) {
    return new RecordingSettingsButtonBinding(rootView,
        RequiredViews.find(rootView, R.id.icon),
        RequiredViews.find(rootView, R.id.title),
        RequiredViews.find(rootView, R.id.subtitle),
        RequiredViews.find(rootView, R.id.info),
        RequiredViews.find(rootView, R.id.extraButton));
  }
}
