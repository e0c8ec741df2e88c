/*
 * Wraps a FrameLayout root around one required ExplorerCard. inflate builds the tree from
 * LayoutIds.explorerCard, attaches it if asked, and passes it to bind. bind returns the binding,
 * or throws with the resource name of ViewIds.explorerCard when no such child exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrebex.android.ui.common.widget.ExplorerCard;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * 视图绑定类
 */
public final class ExplorerCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ExplorerCard explorerCard;

  private ExplorerCardBinding(@NonNull FrameLayout root, @NonNull ExplorerCard explorerCard) {
    this.root = root;
    this.explorerCard = explorerCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ExplorerCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The addView below does the attaching and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.explorerCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any addView, so a missing card throws only once the tree is already in parent.
    return bind(root);
  }

  @NonNull
  public static ExplorerCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.explorerCard;
      ExplorerCard explorerCard = ViewBindings.findChildViewById(rootView, id);
      if (explorerCard == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new ExplorerCardBinding((FrameLayout) rootView, explorerCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
