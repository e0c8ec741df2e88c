/*
 * Asks the user to name a map download and sends the chosen name back as a fragment result.
 * configureBuilder inflates the input, gives it a dated default hint and installs the buttons.
 * onShow then routes the positive button to onPositiveClick, which reads the trimmed input, falls
 * back to the hint, posts the result and dismisses. A DownloadNameViewModel is obtained lazily
 * from an owner produced by a FragmentProvider built around this dialog.
 */
package com.welrebex.android.ui.main.map;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentViewModelLazyKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welrebex.android.R;
import com.welrebex.android.databinding.DialogDownloadNameBinding;
import app.util.DateFormatsKt;
import com.welrebex.android.ui.common.fragment.FragmentProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

public final class DownloadNameDialog extends Hilt_DownloadNameDialog {
   public static final DownloadNameDialog.Companion Companion = new DownloadNameDialog.Companion(null);
   /**
    * Set in configureBuilder; reading it before then throws an uninitialized-property exception.
    */
   private DialogDownloadNameBinding binding;
   private final Lazy viewModelLazy;

   public DownloadNameDialog() {
      FragmentProvider fragmentProvider = new FragmentProvider(this);
      // LazyThreadSafetyMode.NONE skips synchronization, so the owner must be resolved from a
      // single thread.
      Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelOwnerProvider(fragmentProvider));
      // Store, extras and factory all read the same owner Lazy, so the owner is produced only
      // once.
      this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
         this,
         Reflection.getOrCreateKotlinClass(DownloadNameViewModel.class),
         new OwnerViewModelStoreProvider(ownerLazy),
         new DefaultCreationExtrasProvider(null, ownerLazy),
         new DefaultFactoryProvider(this, ownerLazy)
      );
   }

   private static final void onPositiveClick(DownloadNameDialog dialog, View view) {
      Intrinsics.checkNotNullParameter(dialog, "this$0");
      DialogDownloadNameBinding binding = dialog.binding;
      DialogDownloadNameBinding hintBinding = null;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         binding = null;
      }

      Editable text = binding.nameInput.getText();
      String name = null;
      if (text != null) {
         String rawName = text.toString();
         if (rawName != null) {
            // Only leading and trailing whitespace is removed, e.g. "  Trip 1 " becomes "Trip 1".
            name = StringsKt.trim(rawName).toString();
         }
      }

      // Without a typed name the suggested default shown as hint is used
      if (name == null || StringsKt.isBlank(name)) {
         DialogDownloadNameBinding current = dialog.binding;
         if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
         } else {
            hintBinding = current;
         }

         // The hint holds the dated default set in configureBuilder, so a blank entry yields that
         // default name.
         name = String.valueOf(hintBinding.nameInput.getHint());
      }

      StringBuilder keyBuilder = new StringBuilder();
      keyBuilder.append("clickPositive");
      keyBuilder.append(dialog.getRequestCode());
      // Joins a fixed prefix with the request code, e.g. request code 7 gives "clickPositive7", so
      // each caller listens under its own key.
      String requestKey = keyBuilder.toString();
      Bundle result = dialog.createResultBundle();
      result.putString("name", name);
      FragmentKt.setFragmentResult(dialog, requestKey, result);
      // The dialog is dismissed here because a listener set directly on the button replaces the
      // dialog's own dispatch, which would otherwise dismiss it.
      dialog.dismiss();
   }

   /**
    * Must run before the dialog is shown, because it creates the binding that onPositiveClick
    * reads. It inflates with getContext so the views carry the Hilt context.
    */
   @Override
   protected void configureBuilder(MaterialAlertDialogBuilder builder) {
      Intrinsics.checkNotNullParameter(builder, "builder");
      super.configureBuilder(builder);
      builder.setTitle(R.string.map_download_name_title);
      DialogDownloadNameBinding inflated = DialogDownloadNameBinding.inflate(LayoutInflater.from(this.getContext()));
      Intrinsics.checkNotNullExpressionValue(inflated, "this");
      this.binding = inflated;
      if (inflated == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         inflated = null;
      }

      TextView nameField = inflated.nameInput;
      String defaultName = this.getString(R.string.map_download_name_default);
      Intrinsics.checkNotNullExpressionValue(defaultName, "getString(R.string.map_download_name_default)");
      // Each {date} in the default text, matched case-sensitively, becomes the current date in ISO
      // form.
      nameField.setHint(StringsKt.replace(defaultName, "{date}", DateFormatsKt.formatIsoDate(System.currentTimeMillis()), false));
      builder.setView(inflated.getRoot());
      builder.setPositiveButton(R.string.map_download, this);
      builder.setNegativeButton(R.string.cancel, this);
      // Reads the lazy view model so it is created while the dialog is built.
      this.getViewModel();
   }

   /**
    * getButton(-1) is DialogInterface.BUTTON_POSITIVE. If the dialog is not an AppCompat
    * AlertDialog or has no such button, the builder's listener stays in effect.
    */
   @Override
   public void onShow(DialogInterface dialog) {
      Intrinsics.checkNotNullParameter(dialog, "dialog");
      super.onShow(dialog);
      Dialog shownDialog = this.getDialog();
      androidx.appcompat.app.AlertDialog alertDialog;
      if (shownDialog instanceof androidx.appcompat.app.AlertDialog) {
         alertDialog = (androidx.appcompat.app.AlertDialog)shownDialog;
      } else {
         alertDialog = null;
      }

      if (alertDialog != null) {
         // The positive button returns the entered name as fragment result
         View positiveButton = alertDialog.getButton(-1);
         if (positiveButton != null) {
            positiveButton.setOnClickListener(view -> onPositiveClick(this, view));
         }
      }
   }

   private final DownloadNameViewModel getViewModel() {
      return (DownloadNameViewModel)this.viewModelLazy.getValue();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
