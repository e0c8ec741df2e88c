/*
 * Binds the save_transfer_created_route layout: a LinearLayout with a name field and its
 * TextInputLayout, a list and a save button. inflate creates the view and binds it, attaching it
 * only when asked. bind requires nameInputLayout, nameInput, recyclerView and saveButton, checked
 * in that order, and throws a NullPointerException naming the first that is missing.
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
import com.google.android.material.textfield.TextInputLayout;
import com.welrebex.android.R;

/** The other generation's save screen for planned routes (layout save_transfer_created_route). */
public final class SaveTransferCreatedRouteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held separately from nameInput; each is found by its own id, so both must exist in the layout.
   */
  @NonNull
  public final TextInputLayout nameInputLayout;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton saveButton;

  private SaveTransferCreatedRouteBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout nameInputLayout,
      @NonNull TextInputEditText nameInput, @NonNull RecyclerView recyclerView, @NonNull MaterialButton saveButton) {
    this.rootView = rootView;
    this.nameInputLayout = nameInputLayout;
    this.nameInput = nameInput;
    this.recyclerView = recyclerView;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SaveTransferCreatedRouteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching gives the root params from parent, while bind
    // still receives the layout root.
    View root = inflater.inflate(R.layout.save_transfer_created_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaveTransferCreatedRouteBinding bind(@NonNull View rootView) {
    // Once every lookup succeeds, the constructor just stores the five references; nothing is
    // checked beyond the lookups.
    return new SaveTransferCreatedRouteBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.nameInputLayout),
        RequiredViews.find(rootView, R.id.nameInput),
        RequiredViews.find(rootView, R.id.recyclerView),
        RequiredViews.find(rootView, R.id.saveButton));
  }
}
