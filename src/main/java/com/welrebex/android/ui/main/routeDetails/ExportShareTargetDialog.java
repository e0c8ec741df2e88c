/*
 * Alert dialog that lists export share targets taken from its navigation arguments and reports the
 * tapped one through a fragment result. configureBuilder sets the title and message, inflates the
 * list layout, and installs an adapter over the targets array. The binding exists only from that
 * point on, so getBinding must not be called earlier. Each row shows a capitalized title, an
 * optional description and an icon loaded through Coil. A tap sends the target and its adapter
 * position, then dismisses the dialog.
 */
package com.welrebex.android.ui.main.routeDetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentKt;

import com.welrebex.android.data.model.ExportShareTarget;

import coil.Coil;
import coil.ImageLoader;

import com.welrebex.android.databinding.ExportShareTargetDialogBinding;
import com.welrebex.android.databinding.ExportShareTargetItemBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import coil.request.ImageRequest;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import adapter.BaseListAdapter;
import adapter.BaseViewHolder;

import kotlin.text.StringsKt;

import androidx.navigation.NavArgsLazy;

import app.resources.AppStrings;

import kotlin.TuplesKt;

import kotlin.collections.ArraysKt;

import java.util.List;

public final class ExportShareTargetDialog extends Hilt_ExportShareTargetDialog {

    /**
     * Arguments are parsed lazily on the first getArgs call; ArgumentsProvider throws there if the
     * fragment has no arguments bundle.
     */
    private final NavArgsLazy navArgs = new NavArgsLazy(
            Reflection.getOrCreateKotlinClass(ExportShareTargetDialogArgs.class), new ArgumentsProvider(this));

    /**
     * Null until configureBuilder inflates the layout.
     */
    private ExportShareTargetDialogBinding binding;

    public static final Companion companion = new Companion(null);

    private final class ItemAdapter extends BaseListAdapter {
        public ItemAdapter(final List items) {
            super(items);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            ExportShareTargetItemBinding itemBinding = ExportShareTargetItemBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(itemBinding, "inflate(\n               …     false,\n            )");
            return new ItemViewHolder(itemBinding);
        }
    }

    private final class ItemViewHolder extends BaseViewHolder {

        private final ExportShareTargetItemBinding binding;

        public ItemViewHolder(final ExportShareTargetItemBinding item) {
            super(item.getRoot());
            this.binding = item;
        }

        private static final void onItemClicked(ExportShareTargetDialog exportShareTargetDialog,
                ExportShareTarget exportShareTarget, ItemViewHolder itemViewHolder,
                View view) {
            Intrinsics.checkNotNullParameter(exportShareTargetDialog, "this$0");
            Intrinsics.checkNotNullParameter(exportShareTarget, "$this_apply");
            Intrinsics.checkNotNullParameter(itemViewHolder, "this$1");
            // The key joins "clickItem" and the request code, so request code 7 yields
            // "clickItem7" and only a listener registered under that exact key receives the
            // bundle.
            FragmentKt.setFragmentResult(exportShareTargetDialog,
                    "clickItem" + exportShareTargetDialog.getRequestCode(),
                    BundleKt.bundleOf(
                            TuplesKt.to("exportShareTarget", exportShareTarget),
                            TuplesKt.to("clickItemIndex", itemViewHolder.getBindingAdapterPosition())));
            exportShareTargetDialog.dismiss();
        }

        @Override
        public void bind() {
            // A null item leaves the row as inflated, with no text, icon or click listener set.
            ExportShareTarget exportShareTarget = (ExportShareTarget) getItem();
            if (exportShareTarget != null) {
                ExportShareTargetDialog exportShareTargetDialog = ExportShareTargetDialog.this;
                ExportShareTargetItemBinding binding = this.binding;
                TextView textView = binding.title;
                String title = exportShareTarget.getTitle();
                // Only the first character is upper-cased, so "gpx file" becomes "Gpx file"; an
                // empty title is shown unchanged.
                if (title.length() > 0) {
                    char charValue = Character.valueOf(Character.toUpperCase(title.charAt(0)));
                    String substring = title.substring(1);
                    Intrinsics.checkNotNullExpressionValue(substring,
                            "this as java.lang.String).substring(startIndex)");
                    title = charValue + substring;
                }
                textView.setText(title);
                binding.description.setText(exportShareTarget.getDescription());
                TextView description = binding.description;
                Intrinsics.checkNotNullExpressionValue(description, "item.description");
                String descriptionText = exportShareTarget.getDescription();
                description.setVisibility(
                        (descriptionText != null ? !StringsKt.isBlank(descriptionText) : false) ? View.VISIBLE : View.GONE);
                // A non-null icon wins over the drawable resource, so at most one image request is
                // queued per bind.
                if (exportShareTarget.getIcon() != null) {
                    ImageView logo = binding.logo;
                    Intrinsics.checkNotNullExpressionValue(logo, "item.logo");
                    Object icon = exportShareTarget.getIcon();
                    ImageLoader imageLoader = Coil.imageLoader(logo.getContext());
                    ImageRequest.Builder requestBuilder = new ImageRequest.Builder(logo.getContext()).data(icon)
                            .target(logo);
                    // Coil is told to produce software bitmaps rather than hardware ones for this
                    // target.
                    requestBuilder.allowHardware(false);
                    imageLoader.enqueue(requestBuilder.build());
                } else if (exportShareTarget.getIconDrawableRes() != null) {
                    Integer iconDrawableRes = exportShareTarget.getIconDrawableRes();
                    // A resource id of 0 is skipped, so no request is made for it; any other id is
                    // loaded the same way as the icon above.
                    if (iconDrawableRes == null || iconDrawableRes.intValue() != 0) {
                        ImageView logo = binding.logo;
                        Intrinsics.checkNotNullExpressionValue(logo, "item.logo");
                        Object drawableRes = exportShareTarget.getIconDrawableRes();
                        ImageLoader imageLoader = Coil.imageLoader(logo.getContext());
                        ImageRequest.Builder requestBuilder = new ImageRequest.Builder(logo.getContext())
                                .data(drawableRes).target(logo);
                        requestBuilder.allowHardware(false);
                        imageLoader.enqueue(requestBuilder.build());
                    }
                }
                View addIcon = binding.addIcon;
                Intrinsics.checkNotNullExpressionValue(addIcon, "item.addIcon");
                // The add icon is never shown in this list.
                addIcon.setVisibility(View.GONE);
                binding.getRoot().setOnClickListener(
                        view -> onItemClicked(exportShareTargetDialog, exportShareTarget, this, view));
            }
        }
    }

    private final ExportShareTargetDialogBinding getBinding() {
        ExportShareTargetDialogBinding current = binding;
        // Throws when the binding is still null, that is, before configureBuilder has run.
        Intrinsics.checkNotNull(current);
        return current;
    }

    private final ExportShareTargetDialogArgs getArgs() {
        return (ExportShareTargetDialogArgs) navArgs.getValue();
    }

    @Override
    protected void configureBuilder(MaterialAlertDialogBuilder dialogBuilder) {
        Intrinsics.checkNotNullParameter(dialogBuilder, "builder");
        super.configureBuilder(dialogBuilder);
        dialogBuilder.setTitle(getArgs().getTitle());
        String message = getArgs().getMessage();
        // A missing message becomes an empty string before it is passed to the builder.
        if (message == null) {
            message = "";
        }
        dialogBuilder.setMessage(message);
        ExportShareTargetDialogBinding inflated = ExportShareTargetDialogBinding.inflate(
                LayoutInflater.from(dialogBuilder.getContext()));
        binding = inflated;
        dialogBuilder.setView(inflated.getRoot());
        dialogBuilder.setPositiveButton(AppStrings.dialogPositiveButton, this);
        // The targets array is copied into a list in its original order, and the row positions
        // reported on tap index into that list.
        getBinding().list.setAdapter(new ItemAdapter(ArraysKt.toList(getArgs().getTargets())));
    }

    /**
     * Holds no members beyond its constructors; the extra constructor takes the Kotlin
     * default-constructor marker and delegates to the private one.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
