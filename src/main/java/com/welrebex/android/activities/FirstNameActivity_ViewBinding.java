/*
 * Assigns FirstNameActivity's name input, progress bar and valid button from views under a root
 * and routes valid taps to onClickValid through a debounced listener. The valid button is found
 * once, cast for the field and kept for unbind. unbind clears the fields, detaches the listener
 * and clears target, so a second call throws.
 */
package com.welrebex.android.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class FirstNameActivity_ViewBinding implements Unbinder {
  private FirstNameActivity target;

  private View view7f0903d4;

  public FirstNameActivity_ViewBinding(FirstNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FirstNameActivity_ViewBinding(final FirstNameActivity target, View source) {
    this.target = target;

    View view;
    target.nameInput = Utils.findRequiredViewAsType(source, R.id.name_input, "field 'nameInput'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // A single lookup serves both the validButton field and the click target, and the description
    // names both in any error.
    view = Utils.findRequiredView(source, R.id.valid_button, "field 'validButton' and method 'onClickValid'");
    // castView checks that the found view is a Button before assigning it.
    target.validButton = Utils.castView(view, R.id.valid_button, "field 'validButton'", Button.class);
    view7f0903d4 = view;
    // Debouncing ignores taps that arrive before the main thread has run its queued work.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickValid();
      }
    });
  }

  @Override
  public void unbind() {
    FirstNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind stop at the guard.
    this.target = null;

    target.nameInput = null;
    target.progressBar = null;
    target.validButton = null;

    // Detaching the listener frees the activity captured by the anonymous listener.
    view7f0903d4.setOnClickListener(null);
    view7f0903d4 = null;
  }
}
