/*
 * Supplies the navigation back stack entry for a fixed graph id, looked up through the given
 * fragment's NavController each time it is invoked.
 */
package com.welrebex.android.ui.main.historic;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.FragmentKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BackStackEntryProvider extends Lambda implements Function0 {
   final Fragment fragment;
   final int navGraphId;

   public BackStackEntryProvider(Fragment fragment, int navGraphId) {
      super(0);
      this.fragment = fragment;
      this.navGraphId = navGraphId;
   }

   @Override
   public final NavBackStackEntry invoke() {
      // Throws when the fragment has no NavController or the graph id is not on the back stack, so
      // callers wrap it in a Lazy and read it only after attach.
      return FragmentKt.findNavController(this.fragment).getBackStackEntry(this.navGraphId);
   }
}
