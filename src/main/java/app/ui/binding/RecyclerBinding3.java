/*
 * Binds a layout whose root is itself a RecyclerView, so there are no child lookups. inflate
 * creates it from its layout resource and attaches it when asked before bind wraps it.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;

public final class RecyclerBinding3 implements ViewBinding {
   /**
    * Holds the same RecyclerView as the public recyclerView field, because bind passes one view
    * for both.
    */
   private final RecyclerView rootRecyclerView;

   public final RecyclerView recyclerView;

   private RecyclerBinding3(RecyclerView rootRecyclerView, RecyclerView recyclerView) {
      this.rootRecyclerView = rootRecyclerView;
      this.recyclerView = recyclerView;
   }

   @Override
   public RecyclerView getRoot() {
      return rootRecyclerView;
   }

   /**
    * Rejects null with a NullPointerException tagged rootView; any root that is not a RecyclerView
    * fails the cast with ClassCastException.
    */
   public static RecyclerBinding3 bind(View view) {
      if (view == null) {
         throw new NullPointerException("rootView");
      } else {
         RecyclerView recyclerView = (RecyclerView) view;
         return new RecyclerBinding3(recyclerView, recyclerView);
      }
   }

   public static RecyclerBinding3 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(LayoutIds.recyclerList, parent,  false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }
}
