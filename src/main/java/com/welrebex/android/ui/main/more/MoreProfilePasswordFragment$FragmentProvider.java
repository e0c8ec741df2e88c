/*
 * Returns the fragment it was built with; the fragment passes itself here, which makes it its own
 * view-model owner through OwnerProvider.
 */
package com.welrebex.android.ui.main.more;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class MoreProfilePasswordFragment$FragmentProvider extends Lambda implements Function0 {
   final Fragment fragment;

   public MoreProfilePasswordFragment$FragmentProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final Fragment invoke() {
      return this.fragment;
   }
}
