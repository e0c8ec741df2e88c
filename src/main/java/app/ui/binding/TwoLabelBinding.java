/*
 * Binds a ConstraintLayout root with two TextView labels and exposes the root a second time as
 * container. inflate builds the layout from LayoutIds.twoLabel, optionally adds it to parent, and
 * then calls bind. bind finds both labels by id and throws with the missing one's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class TwoLabelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  /**
   * Always the root view itself, so container == getRoot().
   */
  @NonNull
  public final ConstraintLayout container;

  private TwoLabelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView firstLabel,
      @NonNull TextView secondLabel, @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params. Attaching is left to the explicit addView below, so
    // the returned view is the layout root.
    View root = inflater.inflate(LayoutIds.twoLabel, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoLabelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.firstLabel;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = ViewIds.secondLabel;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      // Taken straight from the root after both labels were found. The cast throws
      // ClassCastException for any other root type.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new TwoLabelBinding((ConstraintLayout) rootView, firstLabel, secondLabel, container);
    }
    // If the first label is missing, its id is reported and secondLabel is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
