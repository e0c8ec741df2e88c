/*
 * Resumes the enter transition the fragment postponed in onViewCreated, so the screen animates in
 * only once its layout is ready to draw.
 */
package com.welrebex.android.ui.main.more;

import android.view.View;

/**
 * Calls the fragment's startPostponedEnterTransition when the one-shot pre-draw listener fires.
 */
public final class MoreProfilePasswordFragment$PreDrawRunnable implements Runnable {
   final View view;
   final MoreProfilePasswordFragment fragment;

   public MoreProfilePasswordFragment$PreDrawRunnable(View view, MoreProfilePasswordFragment fragment) {
      this.view = view;
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      this.fragment.startPostponedEnterTransition();
   }
}
