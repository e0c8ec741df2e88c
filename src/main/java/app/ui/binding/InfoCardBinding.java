/*
 * Wraps a FrameLayout root whose single bound child is an InformationCard. inflate creates the
 * layout from LayoutIds.infoCard and passes it to bind. bind finds the card by id or throws with
 * its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.ui.common.widget.InformationCard;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class InfoCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final InformationCard card;

  private InfoCardBinding(@NonNull FrameLayout rootView, @NonNull InformationCard card) {
    this.rootView = rootView;
    this.card = card;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params. inflate still
    // returns the new root rather than the parent.
    View root = inflater.inflate(LayoutIds.infoCard, parent, false);
    // attachToParent true needs a non-null parent. With a null parent, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.informationCard;
      InformationCard card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // The root itself is cast to FrameLayout, so a root of a different type throws
      // ClassCastException.
      return new InfoCardBinding((FrameLayout) rootView, card);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
