/*
 * Binds a loading layout whose FrameLayout root contains a content ConstraintLayout, a shimmer
 * container and two text views. inflate creates the tree from LayoutIds.shimmerLoading and
 * attaches it to parent only on request. It then hands the tree to bind, which looks up the four
 * ids in order and throws, naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ShimmerLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private ShimmerLoadingBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout content,
      @NonNull ShimmerFrameLayout shimmerLayout, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.content = content;
    this.shimmerLayout = shimmerLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the new root instead of parent, which bind needs
    // to cast to FrameLayout.
    View root = inflater.inflate(LayoutIds.shimmerLoading, parent, false);
    // A true flag with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerLoadingBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so the throw path can name the failing view.
    int id;
    missingId: {
      id = ViewIds.loadingContent;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = ViewIds.loadingShimmer;
      ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      // The title text uses the shared title id, and the subtitle text uses the bodyText id.
      id = ViewIds.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.bodyText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all four lookups succeed. Any other root type
      // throws ClassCastException.
      return new ShimmerLoadingBinding((FrameLayout) rootView, content, shimmerLayout, titleText,
          subtitleText);
    }
    // If the shimmer container is absent, id holds ViewIds.loadingShimmer and neither text view is
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
