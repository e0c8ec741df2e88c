/*
 * Binds an already inflated dialog layout whose ConstraintLayout root contains a header, a linear
 * progress indicator and a fragment container. bind looks them up in that order, each search
 * running over the descendants of the given view. It builds the binding only after all three
 * lookups succeed.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

public final class DialogProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final DialogHeaderLayout header;

  @NonNull
  public final LinearProgressIndicator progress;

  private DialogProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull DialogHeaderLayout header, @NonNull LinearProgressIndicator progress,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.header = header;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View view) {
    int id;
    missingId: {
      id = ViewIds.header;
      DialogHeaderLayout header = ViewBindings.findChildViewById(view, id);
      if (header == null) {
        break missingId;
      }

      id = ViewIds.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(view, id);
      if (progress == null) {
        break missingId;
      }

      id = ViewIds.fragmentContainer;
      // The fragment container is looked up last, so a layout lacking it still passes the header
      // and progress checks before failing here.
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(view, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new DialogProgressBinding((ConstraintLayout) view, header, progress, fragmentContainer);
    }
    // A lookup failure is reported as a NullPointerException whose message ends with the resource
    // name of the missing identifier, rather than as a null return.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
