/*
 * Binds an image and a circular progress indicator that are inflated directly into a caller's
 * container. inflate attaches the layout to parent and binds against parent, so the binding's root
 * is that container. bind can also be called on any view whose subtree holds both IDs.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ProgressImageBinding implements ViewBinding {
  /**
   * Plain View because it is the container passed to inflate or bind rather than a root created
   * from this layout.
   */
  private final View rootView;

  public final ImageView progressImage;

  public final CircularProgressIndicator loadingIndicator;

  private ProgressImageBinding(@NonNull View rootView, @NonNull ImageView progressImage,
      @NonNull CircularProgressIndicator loadingIndicator) {
    this.rootView = rootView;
    this.progressImage = progressImage;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressImageBinding inflate(@NonNull LayoutInflater inflater,
          @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, the two-argument inflate attaches the inflated views to parent and
    // returns parent, so bind searches parent's subtree.
    inflater.inflate(LayoutIds.progressImage, parent);
    return bind(parent);
  }

  @NonNull
  public static ProgressImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.progressImage;
      ImageView progressImage = ViewBindings.findChildViewById(rootView, id);
      if (progressImage == null) {
        break missingId;
      }

      // The indicator uses the progressImageIndicator ID, which is separate from the
      // loadingIndicator ID used by the elevation dialog.
      id = ViewIds.progressImageIndicator;
      CircularProgressIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      return new ProgressImageBinding(rootView, progressImage, loadingIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
