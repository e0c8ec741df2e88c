/*
 * Lets the user set a first name and favourite route activities, both preferences loaded from XML
 * into a RecyclerView inside a layout with a continue button. The button is enabled only while the
 * first-name text is not blank; this is checked before the first draw, on each name change and on
 * each successful email save state. A click turns the selected activities into ints and passes
 * them with the name to the view model's submitProfile. The email save state feeds
 * StateErrorHandler and ButtonStateUpdater, and the submit state feeds HttpErrorHandler and a
 * navigation onward.
 */
package com.welrebex.android.ui.main.authentication.register.profile;

import dev.chrisbanes.insetter.InsetterDslKt;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.transition.MaterialSharedAxis;
import com.welrebex.android.ui.common.preference.MultiSelectListItemIconPreference;

import com.welrebex.android.databinding.RegisterProfileBinding;

import util.ModelDefaultsKt;
import app.util.WindowInsetsUtilsKt;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import app.resources.AppStrings;
import app.resources.PreferenceXml;

import app.loadstate.LoadState;
import app.loadstate.LoadStateKtKt;
import com.welrebex.android.data.ResultAsyncState;
import app.loadstate.ResultStatesKt;

public final class RegisterProfileFragment extends Hilt_RegisterProfileFragment {
    /**
     * Set in onCreateRecyclerView and cleared in onDestroyView, so every reader outside that span
     * must handle null.
     */
    private RegisterProfileBinding binding;
    private final Lazy viewModelLazy;

    public RegisterProfileFragment() {
        // FragmentProvider is wrapped by OwnerProvider inside a Lazy, so the view model is scoped
        // to this fragment itself. The same Lazy feeds the store, extras and factory providers.
        // NONE mode adds no locking, so the Lazy assumes access from one thread.
        FragmentProvider ownerProducer = new FragmentProvider(this);
        Lazy lazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new OwnerProvider(ownerProducer));
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(RegisterProfileViewModel.class), new ViewModelStoreProvider(lazy), new CreationExtrasProvider(null, lazy), new ViewModelFactoryProvider(this, lazy));
    }

    private static final void onContinueClicked(RegisterProfileFragment fragment, EditTextPreference firstNamePreference, MultiSelectListItemIconPreference favoriteRouteActivitiesPreference, View it) {
        String firstName;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        RegisterProfileViewModel viewModel = fragment.getViewModel();
        // A missing preference or an unset text submits an empty name "" rather than null.
        if (firstNamePreference == null || (firstName = firstNamePreference.getText()) == null) {
            firstName = "";
        }
        Iterable values;
        Collection activityIds;
        // Selected activities are stored as strings; the view model takes their numeric ids
        if (favoriteRouteActivitiesPreference != null && (values = favoriteRouteActivitiesPreference.getValues()) != null) {
            activityIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(values, 10));
            for (String value : (Iterable<String>) values) {
                Intrinsics.checkNotNullExpressionValue(value, "it");
                activityIds.add(Integer.parseInt(value));
            }
        } else {
            activityIds = null;
        }
        // With no preference or null values, the view model gets an empty int array. Otherwise the
        // order of ids follows the iteration order of the values.
        viewModel.submitProfile(firstName, CollectionsKt.toIntArray(activityIds == null ? CollectionsKt.<Integer>emptyList() : (Collection<Integer>) activityIds));
    }

    /**
     * Static accessor so ButtonStateUpdater can read the binding. It returns null outside the
     * view's lifetime.
     */
    public static final RegisterProfileBinding getBinding(RegisterProfileFragment fragment) {
        return fragment.binding;
    }

    private final RegisterProfileViewModel getViewModel() {
        // The first call creates the view model, or fetches the one already in this fragment's
        // store.
        return (RegisterProfileViewModel) this.viewModelLazy.getValue();
    }

    /**
     * Runs before the preference stores the new value, so it checks newValue rather than the
     * preference's text. It always returns true, so a blank name is still accepted while the
     * button is disabled.
     */
    private static final boolean onFirstNameChanged(RegisterProfileFragment fragment, Preference preference, Object newValue) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(preference, "<anonymous parameter 0>");
        RegisterProfileBinding registerProfileBinding = fragment.binding;
        View button = registerProfileBinding == null ? null : registerProfileBinding.button;
        if (button != null) {
            button.setEnabled(!StringsKt.isBlank(newValue.toString()));
        }
        return true;
    }

    /**
     * Bridges an observer to its handler function; the two bridge methods differ only in which
     * observer calls them.
     */
    private static final void invokeInputStateHandler(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    private static final void invokeSubmitStateHandler(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Passing true attaches the inflated layout to the parent. The RecyclerView inside it, not
        // the layout root, is returned as the preference list.
        RegisterProfileBinding registerBinding = RegisterProfileBinding.inflate(inflater, parent, true);
        this.binding = registerBinding;
        registerBinding.recyclerView.setLayoutManager(onCreateLayoutManager());
        RecyclerView recyclerView = registerBinding.recyclerView;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "inflate(inflater, parent…    it.recyclerView\n    }");
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding stops the fragment from holding the destroyed view. Callbacks that
        // arrive later see null and skip the button.
        this.binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, so the bar setting is restored whenever this fragment comes
        // back to the front.
        WindowInsetsUtilsKt.setFragmentLightBars(this, Boolean.FALSE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Enter and exit move forward, and reenter and return move backward.
        setEnterTransition(new MaterialSharedAxis(MaterialSharedAxis.X, true).setDuration(ModelDefaultsKt.getAnimationDuration()));
        setReenterTransition(new MaterialSharedAxis(MaterialSharedAxis.X, false).setDuration(ModelDefaultsKt.getAnimationDuration()));
        setExitTransition(new MaterialSharedAxis(MaterialSharedAxis.X, true).setDuration(ModelDefaultsKt.getAnimationDuration()));
        setReturnTransition(new MaterialSharedAxis(MaterialSharedAxis.X, false).setDuration(ModelDefaultsKt.getAnimationDuration()));
        View backButton = getFragmentBinding().widgetHeader.backButton;
        Intrinsics.checkNotNullExpressionValue(backButton, "fragmentBinding.widgetHeader.backButton");
        // INVISIBLE hides the back button but keeps its space in the header, while GONE removes
        // the bottom navigation from the layout.
        backButton.setVisibility(View.INVISIBLE);
        View bottomNavigation = getFragmentBinding().bottomNavigation;
        Intrinsics.checkNotNullExpressionValue(bottomNavigation, "fragmentBinding.bottomNavigation");
        bottomNavigation.setVisibility(View.GONE);
        // Either lookup can give null if its key is absent, so each use below checks for null.
        final EditTextPreference editTextPreference = (EditTextPreference) findPreference("SharedPreferencesHelper:accountFirstName");
        final MultiSelectListItemIconPreference favoriteActivitiesPreference = (MultiSelectListItemIconPreference) findPreference("SharedPreferencesHelper:accountFavoriteRouteActivities");
        RegisterProfileBinding registerProfileBinding = this.binding;
        MaterialButton materialButton = registerProfileBinding == null ? null : registerProfileBinding.button;
        if (materialButton != null) {
            // The shared InsetsConfigurer applies window insets to the button.
            InsetterDslKt.applyInsetter(materialButton, InsetsConfigurer.INSTANCE);
            materialButton.setText(AppStrings.registerProfileButtonText);
            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    RegisterProfileFragment.onContinueClicked(RegisterProfileFragment.this, editTextPreference, favoriteActivitiesPreference, clicked);
                }
            });
            // Sets the initial enabled state once, just before the button is first drawn; the
            // listener then removes itself.
            Intrinsics.checkNotNullExpressionValue(OneShotPreDrawListener.add(materialButton, new ButtonEnabler(materialButton, materialButton, editTextPreference)), "View.doOnPreDraw(\n    cr…dd(this) { action(this) }");
        }
        if (editTextPreference != null) {
            // Keeps the button in step with each committed name change, judged on the value being
            // committed.
            editTextPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(Preference preference, Object obj) {
                    return RegisterProfileFragment.onFirstNameChanged(RegisterProfileFragment.this, preference, obj);
                }
            });
        }
        if (favoriteActivitiesPreference != null) {
            // The selection is reset to empty each time the view is created, so a click with
            // nothing chosen sends an empty array.
            favoriteActivitiesPreference.setValues(SetsKt.emptySet());
        }
        LiveData inputProcessor = getViewModel().getEmailSaveState();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        final class InputStateHandler extends Lambda implements Function1 {
            public final void handle(ResultAsyncState state) {
                Intrinsics.checkNotNullExpressionValue(state, "state");
                RegisterProfileFragment fragment = RegisterProfileFragment.this;
                // Throwables go to StateErrorHandler and Pair results go to ButtonStateUpdater,
                // which re-evaluates the button from the current first-name text.
                ResultStatesKt.dispatchFragmentWithLogging(state, fragment, new StateErrorHandler(fragment), new ButtonStateUpdater(RegisterProfileFragment.this, editTextPreference));
            }

            InputStateHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                handle((ResultAsyncState) p1);
                return Unit.INSTANCE;
            }
        }
        final Function1 inputStateHandler = new InputStateHandler();
        // Observed with the view lifecycle owner, so updates stop when the view is destroyed and
        // observers do not pile up when the view is recreated.
        inputProcessor.observe(viewLifecycleOwner, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                RegisterProfileFragment.invokeInputStateHandler(inputStateHandler, obj);
            }
        });
        LiveData state = getViewModel().getState();
        LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
        final class SubmitStateHandler extends Lambda implements Function1 {
            public final void handle(LoadState state) {
                Intrinsics.checkNotNullExpressionValue(state, "state");
                RegisterProfileFragment fragment = RegisterProfileFragment.this;
                // The first callback does nothing. Throwables go to HttpErrorHandler, and a data
                // value runs DefaultErrorAction, which navigates to the continue destination.
                LoadStateKtKt.dispatchFragment(state, fragment, () -> Unit.INSTANCE, new HttpErrorHandler(fragment), data -> (Unit) new DefaultErrorAction(RegisterProfileFragment.this).invoke());
            }

            SubmitStateHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                handle((LoadState) p1);
                return Unit.INSTANCE;
            }
        }
        final Function1 submitStateHandler = new SubmitStateHandler();
        state.observe(viewLifecycleOwner2, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                RegisterProfileFragment.invokeSubmitStateHandler(submitStateHandler, obj);
            }
        });
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        // The root key is ignored and the whole preference XML is loaded.
        setPreferencesFromResource(PreferenceXml.registerProfilePreferences, null);
    }
}
