/*
 * Binds a label and a value text that are inflated straight into a container the caller supplies.
 * Unlike the three-argument inflaters, this binding's root is the parent itself, so getRoot
 * returns the caller's container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ItemPairBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever container was passed in, not a view created from
   * this layout.
   */
  private final View rootView;

  public final TextView labelText;

  public final TextView valueText;

  private ItemPairBinding(@NonNull View rootView, @NonNull TextView labelText,
      @NonNull TextView valueText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPairBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
      // The two-argument inflate attaches the layout's views to parent, and bind then searches
      // parent's subtree for them.
      inflater.inflate(LayoutIds.itemPair, parent);
      return bind(parent);
  }

  @NonNull
  public static ItemPairBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The labelText field is filled from the captionText ID.
      id = ViewIds.captionText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ViewIds.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new ItemPairBinding(rootView, labelText, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
