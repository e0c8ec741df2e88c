/*
 * Shows the terms screen as a preference list, with accept and deny buttons below it. The cgu,
 * cgv, rgpd and help entries open web links taken from the loaded config. Accept asks
 * TermsViewModel to record acceptance and navigates up once that succeeds; deny, the header back
 * button and the system back press all trigger logout instead. The view model is created lazily in
 * the fragment's own store through the provider lambdas built in the constructor, and results come
 * back as LiveData observed on the view lifecycle.
 */
package com.welrebex.android.ui.main.terms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.data.model.ConfigSupport;
import com.welrebex.android.data.model.ConfigTerms;

import com.welrebex.android.databinding.TermsBinding;

import com.google.android.material.transition.MaterialFadeThrough;

import kotlin.jvm.functions.Function1;

import dev.chrisbanes.insetter.InsetterDslKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.resources.XmlResources;

import app.loadstate.AsyncState;
import app.loadstate.AsyncStateKt;
import app.util.ErrorNavigatorKt;
import app.util.FragmentNavigationKt;
import app.util.WindowInsetsUtilsKt;
import com.welrebex.android.ui.common.dialog.AppErrorCode;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

import util.ModelDefaultsKt;

public final class TermsFragment extends Hilt_TermsFragment {
    // View binding, set when the recycler view is created.
    private TermsBinding binding;

    // Logic when dismissing screen asked
    private final OnBackPressedCallback backCallback;

    // Active screen ViewModel
    private final Lazy viewModelLazy;

    // Screen binding accessor
    private TermsBinding requireBinding() {
        // Throws NullPointerException if called before onCreateRecyclerView has set the binding.
        TermsBinding current = this.binding;
        Intrinsics.checkNotNull(current);
        return current;
    }

    // Screen ViewModel lazy accessor
    private TermsViewModel viewModel() {
        // The first access creates or fetches the view model through the producers set up in the
        // constructor.
        return (TermsViewModel)this.viewModelLazy.getValue();
    }

    /**
     * Static accessor used by the back-press callback, an anonymous class built in the
     * constructor.
     */
    public static final TermsViewModel viewModelOf(TermsFragment fragment) {
        return fragment.viewModel();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Loads the preference hierarchy. The cgu, cgv, rgpd and help keys looked up in
        // onViewCreated come from this resource, and a key missing there leaves its link unset.
        this.setPreferencesFromResource(XmlResources.terms, null);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflates the whole screen layout attached to parent and returns only its recycler view,
        // which the preference library fills with the preference rows.
        TermsBinding inflated = TermsBinding.inflate(inflater, parent, true);
        this.binding = inflated;
        // The layout manager must be set here, because this override creates the recycler view
        // instead of the default one.
        inflated.recyclerView.setLayoutManager(this.onCreateLayoutManager());
        RecyclerView recyclerView = inflated.recyclerView;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "inflate(inflater, parent\u2026    it.recyclerView\n    }");
        return recyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-applied on every start so the bars follow this screen even after another screen
        // changed them: the navigation-bar light flag goes off and the status-bar light flag goes
        // on.
        WindowInsetsUtilsKt.setWindowLightNavigationBars(requireActivity().getWindow(), Boolean.FALSE);
        WindowInsetsUtilsKt.setWindowLightStatusBars(requireActivity().getWindow(), Boolean.TRUE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Both transitions use the shared default duration, so entering and leaving fade through
        // at the same speed.
        this.setEnterTransition(new MaterialFadeThrough().setDuration(ModelDefaultsKt.defaultAnimationDuration()));
        this.setExitTransition(new MaterialFadeThrough().setDuration(ModelDefaultsKt.defaultAnimationDuration()));
        // The callback is tied to the view lifecycle owner, so it is removed when the view is
        // destroyed and added again when the view is recreated.
        this.requireActivity().getOnBackPressedDispatcher().addCallback(this.getViewLifecycleOwner(), this.backCallback);
        final TermsFragment fragment = this;
        // The header back button logs out, matching the system back behaviour.
        fragment.getFragmentBinding().widgetHeader.backButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                TermsFragment.onBackClicked(fragment, clicked);
            }
        });
        View bottomNavigation = fragment.getFragmentBinding().bottomNavigation;
        Intrinsics.checkNotNullExpressionValue(bottomNavigation, "fragmentBinding.bottomNavigation");
        // GONE: the bottom navigation takes no layout space on this screen.
        bottomNavigation.setVisibility(View.GONE);
        MaterialButton denyButton = fragment.requireBinding().denyButton;
        Intrinsics.checkNotNullExpressionValue(denyButton, "requireBinding.denyButton");
        // Both buttons get the same inset handling, defined in DenyButtonInsets and
        // AcceptButtonInsets.
        InsetterDslKt.applyInsetter(denyButton, DenyButtonInsets.INSTANCE);
        MaterialButton acceptButton = fragment.requireBinding().acceptButton;
        Intrinsics.checkNotNullExpressionValue(acceptButton, "requireBinding.acceptButton");
        InsetterDslKt.applyInsetter(acceptButton, AcceptButtonInsets.INSTANCE);
        fragment.requireBinding().denyButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                TermsFragment.onDenyClicked(fragment, clicked);
            }
        });
        fragment.requireBinding().acceptButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                TermsFragment.onAcceptClicked(fragment, clicked);
            }
        });
        // Observers use the view lifecycle owner, so they stop when the view is destroyed and are
        // not stacked up when it is recreated.
        LiveData acceptData = fragment.viewModel().acceptResult();
        LifecycleOwner acceptOwner = fragment.getViewLifecycleOwner();
        // Handles each accept result. The first callback does nothing, the error callback hands
        // the error to showFragmentError with AppErrorCode.NONE, and the last callback navigates
        // up.
        final class AcceptObserver extends Lambda implements Function1 {
            public final void handle(AsyncState it) {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // Once accepted, the screen goes back to home, where the next startup check runs.
                AsyncStateKt.doOnState(it, TermsFragment.this, () -> Unit.INSTANCE, error -> {
                    ErrorNavigatorKt.showFragmentError(TermsFragment.this, error, null, null, null, null, AppErrorCode.NONE, true, null, 0);
                    return Unit.INSTANCE;
                }, () -> {
                    FragmentNavigationKt.navigateUpFromFragment(TermsFragment.this);
                    return Unit.INSTANCE;
                });
            }

            AcceptObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                handle((AsyncState)value);
                return Unit.INSTANCE;
            }
        }

        // The observer lambda only forwards each value through dispatchAcceptResult to this
        // handler.
        Function1 acceptHandler = new AcceptObserver();
        acceptData.observe(acceptOwner, value -> dispatchAcceptResult(acceptHandler, value));
        LiveData logoutData = fragment.viewModel().logoutResult();
        LifecycleOwner logoutOwner = fragment.getViewLifecycleOwner();

        final class LogoutObserver extends Lambda implements Function1 {
            public final void handle(AsyncState it) {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // Only the state and the fragment are passed, so no callbacks from this screen run
                // for logout results.
                AsyncStateKt.doOnState(it, TermsFragment.this);
            }

            LogoutObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                handle((AsyncState)value);
                return Unit.INSTANCE;
            }
        }

        Function1 logoutHandler = new LogoutObserver();
        logoutData.observe(logoutOwner, value -> dispatchLogoutResult(logoutHandler, value));
        // terms() is null when there is no config data or the config carries no terms; the three
        // legal links are then left without an intent.
        ConfigTerms terms = fragment.viewModel().terms();
        if (terms != null) {
            // findPreference returns null for a key missing from the resource, and that link is
            // then skipped.
            Preference cguPreference = (PreferenceScreen) fragment.findPreference("cgu");
            if (cguPreference != null) {
                Uri uri = Uri.parse(terms.getCgu());
                Intrinsics.checkNotNullExpressionValue(uri, "parse(this)");
                // Tapping the preference starts this VIEW intent, which opens the config's address
                // in whatever app handles it.
                cguPreference.setIntent(new Intent("android.intent.action.VIEW", uri));
            }

            Preference cgvPreference = (PreferenceScreen) fragment.findPreference("cgv");
            if (cgvPreference != null) {
                Uri uri = Uri.parse(terms.getCgv());
                Intrinsics.checkNotNullExpressionValue(uri, "parse(this)");
                cgvPreference.setIntent(new Intent("android.intent.action.VIEW", uri));
            }

            Preference privacyPreference = (PreferenceScreen) fragment.findPreference("rgpd");
            if (privacyPreference != null) {
                Uri uri = Uri.parse(terms.getPrivacyPolicy());
                Intrinsics.checkNotNullExpressionValue(uri, "parse(this)");
                privacyPreference.setIntent(new Intent("android.intent.action.VIEW", uri));
            }
        }

        // The help link is set independently of the terms, so it can still work when the terms
        // part is missing.
        ConfigSupport support = fragment.viewModel().support();
        if (support != null) {
            Preference helpPreference = (PreferenceScreen) fragment.findPreference("help");
            if (helpPreference != null) {
                Uri uri = Uri.parse(support.getHelpCenterUrl());
                Intrinsics.checkNotNullExpressionValue(uri, "parse(this)");
                helpPreference.setIntent(new Intent("android.intent.action.VIEW", uri));
            }
        }
    }

    private static final void onBackClicked(TermsFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Back from the header logs out rather than navigating away; the outcome arrives through
        // logoutResult.
        fragment.viewModel().logout();
    }

    private static final void onDenyClicked(TermsFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Denying the terms is handled as a logout.
        fragment.viewModel().logout();
    }

    private static final void onAcceptClicked(TermsFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Starts acceptance; AcceptObserver handles the result.
        fragment.viewModel().accept();
    }

    private static final void dispatchAcceptResult(Function1 listener, Object value) {
        // Forwards each LiveData value unchanged to the handler, and throws if the handler is
        // null.
        Intrinsics.checkNotNullParameter(listener, "$tmp0");
        listener.invoke(value);
    }

    private static final void dispatchLogoutResult(Function1 listener, Object value) {
        // Does the same forwarding for logout results.
        Intrinsics.checkNotNullParameter(listener, "$tmp0");
        listener.invoke(value);
    }

    public TermsFragment() {
        // NONE skips synchronization, and the lazy resolves the owner once; FragmentProvider makes
        // that owner this fragment.
        Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelStoreOwnerProvider(new FragmentProvider(this)));
        // The view model lazy takes three producers over the same owner lazy: one for its store,
        // one for its creation extras and one for its factory. The extras producer is given null,
        // so the owner's defaults apply. Nothing is built until viewModel() is first called.
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(TermsViewModel.class), new ViewModelStoreProvider(ownerLazy), new DefaultCreationExtrasProvider(null, ownerLazy), new DefaultViewModelFactoryProvider(this, ownerLazy));

        // Created enabled, so it takes back presses while it is registered. Back logs out
        // instead of leaving.
        this.backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                TermsFragment.viewModelOf(TermsFragment.this).logout();
            }
        };
    }
}
