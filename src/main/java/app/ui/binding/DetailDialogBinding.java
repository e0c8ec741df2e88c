/*
 * Binds a dialog layout rooted at a ConstraintLayout and exposes nine of its descendants as public
 * final fields, among them a header, a scroll container, a list and two card widgets. bind walks
 * the ids one after another and stops at the first one absent from the tree. It reports that id by
 * resource name in a NullPointerException. When all nine are present, it builds the binding
 * through the private constructor, and the fields never change afterwards.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;
import com.welrebex.android.ui.common.widget.ExplorerCard;
import com.welrebex.android.ui.common.widget.InformationCard;

import app.resources.ViewIds;

public final class DetailDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * Looked up among the root's descendants, so it is a nested layout and never the root itself.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final ExplorerCard explorerCard;

  @NonNull
  public final DialogHeaderLayout header;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView title;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final InformationCard infoCard;

  private DetailDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull ConstraintLayout content, @NonNull MaterialButton button,
      @NonNull ExplorerCard explorerCard, @NonNull DialogHeaderLayout header,
      @NonNull NestedScrollView scrollView, @NonNull TextView title, @NonNull RecyclerView list,
      @NonNull InformationCard infoCard) {
    this.rootView = rootView;
    this.image = image;
    this.content = content;
    this.button = button;
    this.explorerCard = explorerCard;
    this.header = header;
    this.scrollView = scrollView;
    this.title = title;
    this.list = list;
    this.infoCard = infoCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailDialogBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so its value at the break is exactly the id that came
    // back null.
    int id;
    // This labelled block replaces nested ifs: breaking out skips the return and lands on the
    // throw.
    missingId: {
      id = ViewIds.image;
      // findChildViewById searches the root's children and their subtrees. It returns null when
      // nothing carries the id, or when the root has no children to search.
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.contentLayout;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = ViewIds.dialogButton;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.explorerCard;
      ExplorerCard explorerCard = ViewBindings.findChildViewById(rootView, id);
      if (explorerCard == null) {
        break missingId;
      }

      id = ViewIds.dialogHeader;
      DialogHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The scrollingContent id is read here as a NestedScrollView. The declared type decides the
      // cast, and a view of another class fails with ClassCastException.
      id = ViewIds.scrollingContent;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.detailTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.detailList;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = ViewIds.infoCard;
      InformationCard infoCard = ViewBindings.findChildViewById(rootView, id);
      if (infoCard == null) {
        break missingId;
      }

      // Every lookup has succeeded at this point. The root is then cast to ConstraintLayout, and a
      // root of any other type throws ClassCastException.
      return new DetailDialogBinding((ConstraintLayout) rootView, image, content, button,
          explorerCard, header, scrollView, title, list, infoCard);
    }
    // getResourceName gives the package, type and entry name of the failing id. For example, a
    // missing header leaves id equal to ViewIds.dialogHeader, so that name is reported and the
    // four ids after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
