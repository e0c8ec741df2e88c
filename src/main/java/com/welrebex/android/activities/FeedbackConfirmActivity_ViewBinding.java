/*
 * Routes terminate_button taps to FeedbackConfirmActivity.onClickCancel through a debounced
 * listener and removes that listener in unbind. No view fields are assigned, so the binding holds
 * only the target and the one button.
 */
package com.welrebex.android.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class FeedbackConfirmActivity_ViewBinding implements Unbinder {
  private FeedbackConfirmActivity target;

  private View view7f09034c;

  public FeedbackConfirmActivity_ViewBinding(FeedbackConfirmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackConfirmActivity_ViewBinding(final FeedbackConfirmActivity target, View source) {
    this.target = target;

    View view;
    // Throws if terminate_button is absent under source, naming onClickCancel in the error.
    view = Utils.findRequiredView(source, R.id.terminate_button, "method 'onClickCancel'");
    view7f09034c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listener frees the activity captured by the anonymous listener.
    view7f09034c.setOnClickListener(null);
    view7f09034c = null;
  }
}
