/*
 * Binds a layout that is inflated directly into an existing parent and exposes one TextView found
 * under ViewIds.text. inflate adds the layout's views to the parent and binds that parent, so
 * getRoot() returns the caller's ViewGroup rather than a newly created view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextViewBinding implements ViewBinding {

  /**
   * The view given to bind; after inflate this is the caller's parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView textView;

  private TextViewBinding(@NonNull View rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TextViewBinding bind(@NonNull View rootView) {
    // Single lookup; if the TextView is absent, id still holds ViewIds.text for the error message.
    int id;
    missingId:
    {
      id = ViewIds.text;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView != null) {
        // No cast on the root, so any view containing the TextView can be bound.
        return new TextViewBinding(rootView, textView);
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static TextViewBinding inflate(@NonNull LayoutInflater inflater,
                                        @Nullable ViewGroup root) {
    // A parent is required because the layout is inflated straight into it; null fails here with
    // the message "parent".
    if (root == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root this attaches the inflated views to it, so the parent, not the returned
    // view, is what gets bound.
    inflater.inflate(LayoutIds.textView, root);
    return TextViewBinding.bind(root);
  }
}
