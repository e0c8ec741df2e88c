/*
 * Dialog that shows the sign-up conditions with their links, plus positive and negative buttons.
 * Its view model is created lazily from the supplier objects in this package, which resolve this
 * fragment as store owner, extras source and factory source. configureBuilder inflates the
 * binding, fills each link placeholder in the conditions text from the terms in the view model,
 * and only then calls the base builder setup. The binding lives until onDestroyView clears it.
 */
package com.welrebex.android.ui.main.authentication.sign.terms;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentViewModelLazyKt;

import com.welrebex.android.data.model.ConfigTerms;

import com.welrebex.android.databinding.TermsDialogBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.resources.AppStrings;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlin.text.StringsKt;

public final class TermsDialog extends Hilt_TermsDialog {

    public static final Companion Companion = new Companion(null);
    /**
     * Resolved on the first viewModel() call, which happens inside configureBuilder.
     */
    private final Lazy viewModel;
    private TermsDialogBinding binding;

    public TermsDialog() {
        final FragmentSupplier fragmentSupplier = new FragmentSupplier(this);
        // One owner Lazy is shared by the store, extras and factory suppliers, so all three read
        // the same fragment. NONE mode resolves it without synchronization.
        final Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelStoreOwnerSupplier(fragmentSupplier));
        // The owner resolves to this dialog, so the view model lives in the dialog's own store and
        // is built by its Hilt-backed default factory.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(TermsViewModel.class),
            new ViewModelStoreSupplier(ownerLazy),
            new CreationExtrasSupplier(null, ownerLazy), new ViewModelFactorySupplier(this, ownerLazy)
        );
    }

    @Override
    protected void configureBuilder(final MaterialAlertDialogBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");

        // Inflated with the builder's context and no parent, because the view is handed to the
        // builder rather than added to a container.
        this.binding = TermsDialogBinding.inflate(LayoutInflater.from(builder.getContext()), null, false);
        builder.setView(this.binding.getRoot());
        // Both buttons report their clicks to this dialog as the listener.
        builder.setPositiveButton(AppStrings.positive_button, this);
        builder.setNegativeButton(AppStrings.negative_button, this);

        // LinkMovementMethod makes the HTML links in the text respond to taps.
        this.binding().conditionsText.setMovementMethod(LinkMovementMethod.getInstance());

        final TextView conditionsText = this.binding().conditionsText;
        final String conditions = this.getString(AppStrings.signup_conditions_with_links);
        Intrinsics.checkNotNullExpressionValue(conditions, "getString(R.string.signup_conditions_with_links)");
        // Each placeholder is replaced by its configured link, or by an empty string when none is set
        final ConfigTerms terms = this.viewModel().getTerms();
        String cgu;
        if (terms == null || (cgu = terms.getCgu()) == null) {
            cgu = "";
        }
        // With ignoreCase false, every exact "cgu" in the template is replaced, including inside
        // longer words. For example, href="cgu" becomes href="X" when getCgu returns "X", and
        // href="" when there are no terms. The replacements run in the order cgu, cgv, privacy, so
        // a value that contains a later placeholder word is itself replaced.
        final String withCgu = StringsKt.replace(conditions, "cgu", cgu, false);
        final ConfigTerms cgvTerms = this.viewModel().getTerms();
        String cgv;
        if (cgvTerms == null || (cgv = cgvTerms.getCgv()) == null) {
            cgv = "";
        }
        final String withCgv = StringsKt.replace(withCgu, "cgv", cgv, false);
        final ConfigTerms privacyTerms = this.viewModel().getTerms();
        String privacyPolicy;
        if (privacyTerms == null || (privacyPolicy = privacyTerms.getPrivacyPolicy()) == null) {
            privacyPolicy = "";
        }
        // getTerms is read three times, and each read may return null independently.
        conditionsText.setText(HtmlCompat.fromHtml(StringsKt.replace(withCgv, "privacy", privacyPolicy, false), HtmlCompat.FROM_HTML_MODE_COMPACT));
        super.configureBuilder(builder);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the binding does not outlive the view; any binding() call after this fails
        // the not-null check.
        this.binding = null;
    }

    private final TermsDialogBinding binding() {
        final TermsDialogBinding binding = this.binding;
        // Throws if called before configureBuilder inflates the binding or after onDestroyView.
        Intrinsics.checkNotNull(binding);
        return binding;
    }

    private final TermsViewModel viewModel() {
        return (TermsViewModel) this.viewModel.getValue();
    }

    public static final class Companion {

        public Companion(final DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
