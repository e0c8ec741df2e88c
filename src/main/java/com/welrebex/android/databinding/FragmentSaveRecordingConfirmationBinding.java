/*
 * Binds the save confirmation layout, a LinearLayout root, to a nested header binding, a title, a
 * button row and two buttons. The class offers only bind, so the caller supplies an already
 * inflated view. All five lookups go through RequiredViews.find with IDs from R.id.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The older generation's save confirmation screen (layout fragment_save_recording_confirmation).
 */
public final class FragmentSaveRecordingConfirmationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WidgetHeaderBinding widgetHeader;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final MaterialButton laterButton;

  private FragmentSaveRecordingConfirmationBinding(@NonNull LinearLayout rootView, @NonNull WidgetHeaderBinding widgetHeader, @NonNull TextView titleText, @NonNull LinearLayout buttonContainer, @NonNull MaterialButton confirmButton, @NonNull MaterialButton laterButton) {
    this.rootView = rootView;
    this.widgetHeader = widgetHeader;
    this.titleText = titleText;
    this.buttonContainer = buttonContainer;
    this.confirmButton = confirmButton;
    this.laterButton = laterButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSaveRecordingConfirmationBinding bind(@NonNull View rootView) {
    // Java evaluates these arguments left to right, so the header is found and bound first, then
    // the title, container and the two buttons. The header view found by ID is handed to
    // WidgetHeaderBinding.bind, which builds its own binding from that subtree. The root cast
    // throws ClassCastException for a non-LinearLayout root.
    return new FragmentSaveRecordingConfirmationBinding((LinearLayout) rootView,
        WidgetHeaderBinding.bind(RequiredViews.find(rootView, R.id.widgetHeader)),
        RequiredViews.find(rootView, R.id.titleText),
        RequiredViews.find(rootView, R.id.buttonContainer),
        RequiredViews.find(rootView, R.id.confirmButton),
        RequiredViews.find(rootView, R.id.laterButton));
  }
}
