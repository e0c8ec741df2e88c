/*
 * Assigns FeedbackActivity's five view fields from views under a root and routes send and cancel
 * taps to onClickSend and onClickCancel through debounced listeners. Each required lookup throws
 * if the id is missing or the view has the wrong type, and its description names the field or
 * method in the error. unbind nulls the fields, detaches both listeners and clears target, so a
 * second call throws.
 */
package com.welrebex.android.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View view7f0902f1;

  private View view7f090098;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.reviewContainer = Utils.findRequiredViewAsType(source, R.id.review_list_container, "field 'reviewContainer'", ViewGroup.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", EditText.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", RatingBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // One lookup serves both the sendButton field and the click target, and the description names
    // both uses.
    view = Utils.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'onClickSend'");
    // castView checks that the found view is a Button before the field is assigned.
    target.sendButton = Utils.castView(view, R.id.send_button, "field 'sendButton'", Button.class);
    // Kept so unbind can detach its listener.
    view7f0902f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancel'");
    view7f090098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a repeated call stops at the guard.
    this.target = null;

    target.reviewContainer = null;
    target.comment = null;
    target.rating = null;
    target.progressBar = null;
    target.sendButton = null;

    // Detaching listeners drops the anonymous classes' captured references to the activity.
    view7f0902f1.setOnClickListener(null);
    view7f0902f1 = null;
    view7f090098.setOnClickListener(null);
    view7f090098 = null;
  }
}
