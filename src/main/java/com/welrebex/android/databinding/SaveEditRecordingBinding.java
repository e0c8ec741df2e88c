/*
 * Binds the save_edit_recording layout: a LinearLayout root with a header view, a content
 * LinearLayout, a name text field, a list, and save and delete buttons. inflate builds the root,
 * attaches it only on request and binds it. bind looks up all six children through
 * RequiredViews.find and throws for the first one missing.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.welrebex.android.R;

/** The other generation's save/edit screen for recordings (layout save_edit_recording). */
public final class SaveEditRecordingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so any more specific widget type must be cast by the caller.
   */
  @NonNull
  public final View headerView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final MaterialButton deleteButton;

  private SaveEditRecordingBinding(@NonNull LinearLayout rootView, @NonNull View headerView,
      @NonNull LinearLayout contentLayout, @NonNull TextInputEditText nameInput, @NonNull RecyclerView recyclerView,
      @NonNull MaterialButton saveButton, @NonNull MaterialButton deleteButton) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.contentLayout = contentLayout;
    this.nameInput = nameInput;
    this.recyclerView = recyclerView;
    this.saveButton = saveButton;
    this.deleteButton = deleteButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SaveEditRecordingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent supplies layout params without receiving the view, which is left to addView below; a
    // null parent is valid only when attachToParent is false.
    View root = inflater.inflate(R.layout.save_edit_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaveEditRecordingBinding bind(@NonNull View rootView) {
    // Lookup order follows the arguments: headerView, contentLayout, nameInput, recyclerView,
    // saveButton, deleteButton. With both buttons missing, saveButton is the one reported.
    return new SaveEditRecordingBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.headerView),
        RequiredViews.find(rootView, R.id.contentLayout),
        RequiredViews.find(rootView, R.id.nameInput),
        RequiredViews.find(rootView, R.id.recyclerView),
        RequiredViews.find(rootView, R.id.saveButton),
        RequiredViews.find(rootView, R.id.deleteButton));
  }
}
