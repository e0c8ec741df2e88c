/*
 * View binding for a layout whose root is a single MaterialButton, with no child lookups; the
 * binding exposes only that root. inflate creates the layout detached, adds it to the parent on
 * request and then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import app.resources.LayoutIds;

import androidx.viewbinding.ViewBinding;

public final class SingleButtonBinding implements ViewBinding {

  @NonNull
  private final MaterialButton rootView;

  private SingleButtonBinding(@NonNull MaterialButton rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleButtonBinding bind(@NonNull View rootView) {
    // Explicit null check with the message "rootView"; a root of another type throws
    // ClassCastException in the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SingleButtonBinding((MaterialButton) rootView);
  }

  @NonNull
  public static SingleButtonBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup root, boolean attachToParent) {
    // Inflated detached so the layout params come from root; root must be non-null when
    // attachToParent is true, since addView is called on it.
    View view = inflater.inflate(LayoutIds.singleButton, root, false);
    if (attachToParent) {
      root.addView(view);
    }
    return SingleButtonBinding.bind(view);
  }
}
