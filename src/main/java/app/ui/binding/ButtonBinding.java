/*
 * View binding for a layout whose root view is itself a MaterialButton, so getRoot() and button
 * return the same object. inflate creates the layout detached, optionally adds it to the parent,
 * and then calls bind, which casts the root.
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

public final class ButtonBinding implements ViewBinding {

  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton button;

  private ButtonBinding(@NonNull MaterialButton rootView, @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonBinding bind(@NonNull View rootView) {
    // Fails early with the message "rootView"; a root that is not a MaterialButton fails instead
    // with a ClassCastException in the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    MaterialButton button = (MaterialButton) rootView;
    return new ButtonBinding((MaterialButton) rootView, button);
  }

  @NonNull
  public static ButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                      boolean attachToParent) {
    // Inflated with false so layout params come from root while attaching stays separate; root
    // must be non-null when attachToParent is true, because addView is then called on it.
    View view = inflater.inflate(LayoutIds.button, root, false);
    if (attachToParent) {
      root.addView(view);
    }
    return ButtonBinding.bind(view);
  }
}
