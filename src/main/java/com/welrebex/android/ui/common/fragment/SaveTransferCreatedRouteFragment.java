/*
 * Lets the user save a route built elsewhere, either as a new route or as a trace on an existing
 * route passed in the navigation arguments, by editing a name, an activity, a privacy choice, a
 * description and, for existing routes, a photo selection. The view is a preference screen hosted
 * inside an inflated binding whose save button is enabled only while the inputs are valid.
 * Clicking save reads the inputs and calls one of two view model methods. The fragment then
 * observes the matching LiveData result to leave the screen. Photo choices come back as a fragment
 * result, pass through the view model and return as a LiveData that updates the photos summary.
 */
package com.welrebex.android.ui.common.fragment;

import androidx.navigation.fragment.NavHostFragment;
import dev.chrisbanes.insetter.InsetterApplyTypeDsl;
import dev.chrisbanes.insetter.InsetterDsl;
import dev.chrisbanes.insetter.InsetterDslKt;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.navigation.NavArgsLazy;
import androidx.navigation.fragment.FragmentNavigatorExtrasKt;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.welrebex.android.data.model.Media;
import com.welrebex.android.data.model.Route;
import com.welrebex.android.data.model.RouteActivityId;
import com.welrebex.android.ui.common.preference.ActivitiesListItemIconPreference;
import com.welrebex.android.ui.common.preference.MultilineEditTextPreference;

import com.welrebex.android.databinding.SaveTransferCreatedRouteBinding;

import androidx.transition.TransitionSet;

import java.util.Collection;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import app.resources.AppStrings;
import app.resources.IdRes;
import app.resources.XmlRes;

import com.welrebex.android.data.ResultAsyncState;
import app.loadstate.ResultStatesKt;
import com.welrebex.android.ui.base.fragment.RouteFilter;

import app.util.WindowInsetsUtilsKt;
import util.MapFragmentUtils;
import util.ModelDefaultsKt;

/**
 * Whether the route argument is null decides the mode throughout: the title, name hint, photos
 * visibility and the view model call all branch on it.
 */
public final class SaveTransferCreatedRouteFragment extends Hilt_SaveTransferCreatedRouteFragment {

    /**
     * Set in onCreateRecyclerView and cleared in onDestroyView, so it is non-null only while the
     * view exists; each read of it in this class checks for null first.
     */
    private SaveTransferCreatedRouteBinding binding;

    /**
     * Looked up in onViewCreated and read again by updateSaveEnabled and onSaveClicked to get the
     * chosen activity id as a string.
     */
    private ActivitiesListItemIconPreference activityPreference;

    /**
     * Builds the typed arguments from the fragment's Bundle on the first getArgs call and reuses
     * them afterwards; ArgumentsProducer throws if the fragment has no arguments.
     */
    private final NavArgsLazy argsHolder = new NavArgsLazy(
        Reflection.getOrCreateKotlinClass(SaveTransferCreatedRouteFragmentArgs.class), new ArgumentsProducer(this));

    /**
     * Resolved on the first getViewModel call, not here, because the fragment's view model store
     * is not ready during construction.
     */
    private final Lazy viewModelDelegate;

    /**
     * Creates an instance of {@link SaveTransferCreatedRouteFragment}.
     */
    public SaveTransferCreatedRouteFragment() {
        // The fragment itself is the store owner, so the view model lives as long as this fragment
        // and not its activity.
        Function0<Fragment> ownerProducer = () -> this;
        // NONE skips locking, because the owner is read from fragment callbacks on one thread.
        Lazy<ViewModelStoreOwner> owner = LazyKt.lazy(LazyThreadSafetyMode.NONE,
            () -> (ViewModelStoreOwner) ownerProducer.invoke());

        // The three producers supply the store, the creation extras and the factory, each read
        // through the same lazily resolved owner.
        viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this,
            Reflection.getOrCreateKotlinClass(SaveTransferCreatedRouteViewModel.class), new ViewModelStoreProducer(owner),
            new CreationExtrasProducer(null, owner), new FactoryProducer(this, owner));
    }

    /**
     * Runs at setup, after each name edit and after each activity change. For example, with
     * activity "5" chosen and a blank name, the button is enabled only when a route argument
     * exists; with no activity chosen it stays disabled whatever the name.
     */
    private void updateSaveEnabled() {
        MaterialButton saveButton = binding != null ? binding.saveButton : null;

        if (saveButton != null) {
            ListPreference preference = activityPreference;
            String value = preference != null ? preference.getValue() : null;
            boolean enabled = false;

            // Saving needs an activity and either a typed name or an existing route
            if (value != null) {
                SaveTransferCreatedRouteBinding binding = this.binding;
                AppCompatEditText nameInput = binding != null ? binding.nameInput : null;
                Editable text = nameInput != null ? nameInput.getText() : null;
                if (text != null && !StringsKt.isBlank(text) || getArgs().getRoute() != null)
                    enabled = true;
            }

            saveButton.setEnabled(enabled);
        }
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing true attaches the whole layout to the container, and only its RecyclerView is
        // returned as the list that holds the preferences.
        SaveTransferCreatedRouteBinding binding = SaveTransferCreatedRouteBinding.inflate(inflater, container, true);
        this.binding = binding;
        // The layout manager from onCreateLayoutManager is set here because this list comes from
        // the binding instead of a default list.
        binding.recyclerView.setLayoutManager(onCreateLayoutManager());
        RecyclerView recyclerView = binding.recyclerView;
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the binding lets the destroyed view be collected and makes later guarded reads
        // skip their work.
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reapplied on each start so the bar appearance holds after returning from another screen
        // that changed it.
        WindowInsetsUtilsKt.setSystemBarsAppearance(this, Boolean.TRUE, Boolean.FALSE);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // A null root key inflates the whole preference hierarchy from the XML resource.
        setPreferencesFromResource(XmlRes.save_transfer_created_route_preferences, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fade mode 1 is a fade-in; it starts half a transition duration late and eases out
        // through a decelerate interpolator with factor 2.
        setEnterTransition(new TransitionSet().addTransition(new androidx.transition.Fade(1).setStartDelay(ModelDefaultsKt.transitionDuration() / 2)
            .setDuration(ModelDefaultsKt.transitionDuration()))
            .addTransition(new androidx.transition.Slide().setDuration(ModelDefaultsKt.transitionDuration())).setInterpolator(new DecelerateInterpolator(2.0f)));

        // Fade mode 2 is a fade-out; both parts last half the normal duration, so leaving is
        // quicker than entering.
        setReturnTransition(new TransitionSet().addTransition(new androidx.transition.Fade(2).setDuration(ModelDefaultsKt.transitionDuration() / 2))
            .addTransition(new androidx.transition.Slide().setDuration(ModelDefaultsKt.transitionDuration() / 2)));

        setExitTransition(new androidx.transition.Fade().setDuration(ModelDefaultsKt.transitionDuration() / 2));

        setSharedElementEnterTransition(new com.google.android.material.transition.MaterialFadeThrough().setDuration(ModelDefaultsKt.transitionDuration()));

        boolean hasRoute = getArgs().getRoute() != null;

        // The shared bottom navigation is hidden while this screen shows.
        getFragmentBinding().bottomNavigation.setVisibility(View.GONE);

        SaveTransferCreatedRouteBinding binding = this.binding;
        MaterialButton saveButton = binding != null ? binding.saveButton : null;

        if (saveButton != null)
            InsetterDslKt.applyInsetter(saveButton, (Function1<InsetterDsl, Unit>) insetter -> {
                insetter.type(false, true, false, false, false, false, false, false,
                    (Function1<InsetterApplyTypeDsl, Unit>) type -> {
                        type.padding(false, false, false, true, false, false, false);
                        return Unit.INSTANCE;
                    });
                return Unit.INSTANCE;
            });

        getFragmentBinding().widgetHeader.title.setText(getString(hasRoute ? AppStrings.existing_route_title : AppStrings.new_route_title));

        binding = this.binding;
        TextInputLayout nameLayout = binding != null ? binding.nameInputLayout : null;
        // For an existing route the floating label is turned off, so the route name can appear as
        // the field's own hint below.
        if (nameLayout != null)
            nameLayout.setHintEnabled(!hasRoute);

        binding = this.binding;
        TextInputLayout nameHintLayout = binding != null ? binding.nameInputLayout : null;
        if (nameHintLayout != null)
            nameHintLayout.setHint(hasRoute ? AppStrings.existing_route_name_hint : AppStrings.new_route_name_hint);

        binding = this.binding;
        TextView nameInput = binding != null ? binding.nameInput : null;
        if (nameInput != null) {
            Route route = getArgs().getRoute();
            String name = route != null ? route.getName() : null;
            if (name == null)
                name = "";
            // The route name is trimmed before it is shown; a new route starts with an empty
            // field, because a null name becomes "".
            nameInput.setText(StringsKt.trim(name).toString());

            if (hasRoute) {
                Route route2 = getArgs().getRoute();
                String name2 = route2 != null ? route2.getName() : null;
                // The trimmed name also becomes the edit text's hint, so it still shows when the
                // user clears the field.
                nameInput.setHint(name2 != null ? StringsKt.trim(name2).toString() : null);
            }
        }

        binding = this.binding;
        TextView watchedNameInput = binding != null ? binding.nameInput : null;
        if (watchedNameInput != null)
            watchedNameInput.addTextChangedListener(new NameTextWatcher());

        activityPreference = (ActivitiesListItemIconPreference) findPreference("save_transfer_created_route_activity");

        ListPreference preference = (ListPreference) findPreference("save_transfer_created_route_privacy_policy");

        MultilineEditTextPreference description = (MultilineEditTextPreference) findPreference(
            "save_transfer_created_route_description");

        PreferenceScreen photos = (PreferenceScreen) findPreference("save_transfer_created_route_photos");

        // Receives the photos chosen on the screen that onPhotosClicked opens, keyed
        // "selectedPhotos".
        FragmentKt.setFragmentResultListener(this, "selectedPhotos", new SelectedPhotosListener());

        binding = this.binding;
        MaterialButton saveButton2 = binding != null ? binding.saveButton : null;
        if (saveButton2 != null)
            saveButton2.setOnClickListener(v -> onSaveClicked(hasRoute, preference, description));

        Preference activityPreference = this.activityPreference;
        if (activityPreference != null)
            activityPreference.setOnPreferenceChangeListener((changed, newValue) -> onActivityChanged());

        if (preference != null) {
            // The privacy choice starts at "1" on every view creation, and its summary shows the
            // entry text of the current value.
            preference.setValue("1");
            preference.setSummaryProvider(it -> preference.getEntry());
        }

        if (description != null)
            description.setSummaryProvider(it -> description.getText());

        if (photos != null) {
            // The photos entry shows only for an existing route that has at least one media item;
            // a new route never shows it.
            boolean showPhotos = false;
            if (hasRoute) {
                Route route = getArgs().getRoute();
                Collection<Media> medias = route != null ? route.getMedias() : null;
                if (medias != null && !medias.isEmpty())
                    showPhotos = true;
            }
            photos.setVisible(showPhotos);
            photos.setOnPreferenceClickListener(it -> onPhotosClicked());
        }

        ActivitiesListItemIconPreference activityPreference2 = this.activityPreference;
        if (activityPreference2 != null) {
            // The activity choices come from the view model, and an existing route's activity is
            // then preselected by its numeric id as a string.
            activityPreference2.setActivities(getViewModel().getActivityIds());

            Route route = getArgs().getRoute();

            RouteActivityId activity = route != null ? route.getActivity() : null;

            if (activity != null) {
                String id = Long.valueOf(activity.getId()).toString();
                if (id != null)
                    activityPreference2.setValue(id);
            }
        }

        // Run before the observers attach, so the button state reflects the prefilled name and
        // activity right away.
        updateSaveEnabled();

        LiveData<ResultAsyncState<Object>> saveResult = getViewModel().getSaveRouteResult();
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        SaveResultHandler routeStateHandler = new SaveResultHandler();
        // Both result observers are bound to the view lifecycle, so they stop when the view is
        // destroyed and are not added twice after the view is recreated.
        saveResult.observe(lifecycleOwner, value -> routeStateHandler.invoke(value));

        LiveData<ResultAsyncState<Object>> createdRoutes = getViewModel().getCreatedRoutes();
        LifecycleOwner lifecycleOwner2 = getViewLifecycleOwner();
        CreatedRoutesHandler createdRoutesHandler = new CreatedRoutesHandler();
        createdRoutes.observe(lifecycleOwner2, value -> createdRoutesHandler.invoke(value));

        LiveData<Media[]> selectedPhotos = getViewModel().getSelectedPhotosLiveData();
        LifecycleOwner lifecycleOwner3 = getViewLifecycleOwner();
        // The observer holds the photos preference found above, which may be null, in which case
        // updates are ignored.
        PhotosObserver photosHandler = new PhotosObserver(photos);
        selectedPhotos.observe(lifecycleOwner3, value -> photosHandler.invoke(value));

        // Checked again after the observers attach, in case any of them delivered a value during
        // observe.
        updateSaveEnabled();
    }

    /**
     * Returns {@link SaveTransferCreatedRouteViewModel} scoped to this fragment.
     */
    private SaveTransferCreatedRouteViewModel getViewModel() {
        return (SaveTransferCreatedRouteViewModel) viewModelDelegate.getValue();
    }

    /**
     * Returns an instance of arguments for the current {@link SaveTransferCreatedRouteFragment}.
     */
    private SaveTransferCreatedRouteFragmentArgs getArgs() {
        return (SaveTransferCreatedRouteFragmentArgs) argsHolder.getValue();
    }

    /**
     * Collects the form into the arguments of the view model call: a missing name becomes "", and
     * an activity value that is missing or not a number (for example "abc") becomes id 0.
     */
    private void onSaveClicked(boolean routeExists, ListPreference privacyPolicyPreference,
            MultilineEditTextPreference description) {
        long activityId = 0L;
        String name = "";
        SaveTransferCreatedRouteViewModel viewModel = getViewModel();
        SaveTransferCreatedRouteBinding binding = this.binding;
        AppCompatEditText nameInput = binding != null ? binding.nameInput : null;
        Editable text = nameInput != null ? nameInput.getText() : null;

        if (routeExists) {
            // Without a text, fall back to the hint of the input layout
            if (text != null) {
                name = text.toString();
            } else {
                TextInputLayout nameInputLayout = binding != null ? binding.nameInputLayout : null;
                CharSequence hint = nameInputLayout != null ? nameInputLayout.getHint() : null;
                if (hint != null)
                    name = hint.toString();
            }
        } else if (text != null) {
            name = text.toString();
        }

        ActivitiesListItemIconPreference activityList = activityPreference;
        String activityValue = activityList != null ? activityList.getValue() : null;
        if (activityValue != null) {
            Long parsed = StringsKt.toLongOrNull(activityValue);
            if (parsed != null)
                activityId = parsed;
        }

        // The flag is true only when the privacy value equals "1"; a missing preference or any
        // other value gives false.
        boolean privacyPolicy = Intrinsics.areEqual(
            privacyPolicyPreference != null ? privacyPolicyPreference.getValue() : null, "1");
        String descriptionText = description != null ? description.getText() : null;

        // An existing route is saved as a trace on it, and any other case creates new routes; the
        // result arrives through the matching LiveData observed in onViewCreated.
        if (routeExists)
            viewModel.saveTrace(name, activityId, privacyPolicy, descriptionText);
        else
            viewModel.createRoutes(name, activityId, privacyPolicy, descriptionText);
    }

    /**
     * The change listener runs before the new value is stored, so reading it now would give the
     * old one; waiting until the next pre-draw pass reads the updated value. Returning true
     * accepts the change.
     */
    private boolean onActivityChanged() {
        View view = requireView();
        // Re-check the save button on the next draw
        OneShotPreDrawListener.add(view, this::updateSaveEnabled);
        return true;
    }

    /**
     * Opens photo selection with all of the route's media and the current selection, sharing the
     * header view as a transition element under its transition name. Nothing happens without a
     * route or media, and the click counts as handled either way.
     */
    private boolean onPhotosClicked() {
        Route route = getArgs().getRoute();
        if (route != null) {
            Collection medias = route.getMedias();
            if (medias != null) {
                // Converting to an array gives the typed Media[] form that the navigation action
                // takes.
                Media[] mediaArray = (Media[]) medias.toArray(new Media[0]);
                if (mediaArray != null) {
                    MapFragmentUtils.navigate(this,
                        SaveTransferCreatedRouteFragmentDirections.Companion.actionSelectPhotos(mediaArray,
                            getViewModel().getSelectedPhotos()),
                        FragmentNavigatorExtrasKt.FragmentNavigatorExtras(TuplesKt.to(getFragmentBinding().widgetHeader.getRoot(),
                            getFragmentBinding().widgetHeader.getRoot().getTransitionName())));
                }
            }
        }
        return true;
    }

    /**
     * Only afterTextChanged acts, running once per edit after the text has been updated.
     */
    private class NameTextWatcher implements TextWatcher {
        NameTextWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSaveEnabled();
        }
    }

    /**
     * Unpacks the array from the "selectedPhotos" result Bundle and stores it in the view model,
     * whose LiveData then updates the summary through PhotosObserver.
     */
    private final class SelectedPhotosListener extends Lambda<Unit> implements Function2<String, Bundle, Unit> {
        SelectedPhotosListener() {
            super(2);
        }

        @Override
        public Unit invoke(String key, Bundle bundle) {
            SaveTransferCreatedRouteViewModel viewModel = getViewModel();

            Parcelable[] parcelableArray = bundle.getParcelableArray("selectedPhotos");

            // Anything missing or not typed as a Media[] becomes an empty array, so the view model
            // is never given null here.
            Media[] selectedPhotos = parcelableArray instanceof Media[] ? (Media[]) parcelableArray : null;

            if (selectedPhotos == null)
                selectedPhotos = new Media[0];

            viewModel.setSelectedPhotos(selectedPhotos);
            return Unit.INSTANCE;
        }
    }

    /**
     * Handles the result of saveTrace.
     */
    private final class SaveResultHandler extends Lambda<Unit> implements Function1<ResultAsyncState<Object>, Unit> {
        SaveResultHandler() {
            super(1);
        }

        @Override
        public Unit invoke(ResultAsyncState<Object> it) {
            // The callback given to onStateFragment shows a confirmation and navigates up one
            // level.
            ResultStatesKt.onStateFragment(it, SaveTransferCreatedRouteFragment.this, value -> {
                Snackbar.make(requireView(), AppStrings.route_saved, Snackbar.LENGTH_LONG).show();

                MapFragmentUtils.navigateUp(SaveTransferCreatedRouteFragment.this);
                return Unit.INSTANCE;
            });

            return Unit.INSTANCE;
        }
    }

    /**
     * Handles the result of createRoutes; its callback closes this flow by popping the back stack
     * to the pop-up destination.
     */
    private final class CreatedRoutesHandler extends Lambda<Unit> implements Function1<ResultAsyncState<Object>, Unit> {
        CreatedRoutesHandler() {
            super(1);
        }

        @Override
        public Unit invoke(ResultAsyncState<Object> it) {
            ResultStatesKt.onStateFragment(it, SaveTransferCreatedRouteFragment.this, value -> {
                try {
                    // getBackStackEntry throws IllegalArgumentException when the destination is
                    // not on the back stack. This lookup therefore chooses between refreshing an
                    // open list of created routes with the MyRoutes filter and, when no such list
                    // exists, showing the snackbar.
                    NavHostFragment.findNavController(SaveTransferCreatedRouteFragment.this).getBackStackEntry(IdRes.created_routes_destination);
                    getViewModel().getRouteListRefresher().addFilters(RouteFilter.CategoryFilter.MyRoutes.INSTANCE);
                } catch (IllegalArgumentException iae) {
                    Snackbar.make(requireView(), AppStrings.route_saved, Snackbar.LENGTH_LONG).show();
                }

                MapFragmentUtils.popBackStack(SaveTransferCreatedRouteFragment.this, IdRes.pop_up_destination, true);
                return Unit.INSTANCE;
            });

            return Unit.INSTANCE;
        }
    }

    private final class PhotosObserver extends Lambda<Unit> implements Function1<Media[], Unit> {
        private final PreferenceScreen screen;

        PhotosObserver(PreferenceScreen screen) {
            super(1);
            this.screen = screen;
        }

        @Override
        public Unit invoke(Media[] mediaArray) {
            Preference preference = screen;
            if (preference != null) {
                // Fewer than two items use the single form, so 0 and 1 both do. For 3 items the
                // plural text is used, and "{num}" is replaced by "3" without ignoring case.
                String text = getString(mediaArray.length < 2 ? AppStrings.photo_count_single : AppStrings.photo_count_multiple);
                preference.setSummary(StringsKt.replace(text, "{num}", String.valueOf(mediaArray.length), false));
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Supplies the Bundle that the typed arguments are read from.
     */
    private static final class ArgumentsProducer extends Lambda<Bundle> implements Function0<Bundle> {
        private final Fragment fragment;

        ArgumentsProducer(Fragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public Bundle invoke() {
            Bundle arguments = fragment.getArguments();
            if (arguments == null)
                throw new IllegalStateException("Fragment " + String.valueOf(fragment) + " has null arguments");
            return arguments;
        }
    }

    /**
     * Reads the store from the lazy owner only when the view model is first requested.
     */
    private static final class ViewModelStoreProducer extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
        private final Lazy<ViewModelStoreOwner> owner;

        ViewModelStoreProducer(Lazy<ViewModelStoreOwner> owner) {
            super(0);
            this.owner = owner;
        }

        @Override
        public ViewModelStore invoke() {
            ViewModelStore store = ((ViewModelStoreOwner) owner.getValue()).getViewModelStore();
            return store;
        }
    }

    /**
     * No custom extras producer is passed in, so this uses the owner's default creation extras
     * when the owner provides them, or an empty set otherwise.
     */
    private static final class CreationExtrasProducer extends Lambda<CreationExtras> implements Function0<CreationExtras> {
        private final Function0<CreationExtras> extrasProducer;
        private final Lazy<ViewModelStoreOwner> owner;

        CreationExtrasProducer(Function0<CreationExtras> extrasProducer, Lazy<ViewModelStoreOwner> owner) {
            super(0);
            this.extrasProducer = extrasProducer;
            this.owner = owner;
        }

        @Override
        public CreationExtras invoke() {
            CreationExtras extras;
            if (extrasProducer != null) {
                extras = extrasProducer.invoke();
                if (extras != null)
                    return extras;
            }
            ViewModelStoreOwner storeOwner = ((ViewModelStoreOwner) owner.getValue());
            HasDefaultViewModelProviderFactory factoryOwner = storeOwner instanceof HasDefaultViewModelProviderFactory
                ? (HasDefaultViewModelProviderFactory) storeOwner : null;
            extras = factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : null;
            if (extras == null)
                extras = CreationExtras.Empty.INSTANCE;
            return extras;
        }
    }

    /**
     * Prefers the owner's default factory and otherwise uses the fragment's own; with the fragment
     * as owner, both come from the same object.
     */
    private static final class FactoryProducer extends Lambda<ViewModelProvider.Factory>
            implements Function0<ViewModelProvider.Factory> {
        private final Fragment fragment;
        private final Lazy<ViewModelStoreOwner> owner;

        FactoryProducer(Fragment fragment, Lazy<ViewModelStoreOwner> owner) {
            super(0);
            this.fragment = fragment;
            this.owner = owner;
        }

        @Override
        public ViewModelProvider.Factory invoke() {
            ViewModelStoreOwner storeOwner = ((ViewModelStoreOwner) owner.getValue());
            HasDefaultViewModelProviderFactory factoryOwner = storeOwner instanceof HasDefaultViewModelProviderFactory
                ? (HasDefaultViewModelProviderFactory) storeOwner : null;
            ViewModelProvider.Factory factory;
            if (factoryOwner == null || (factory = factoryOwner.getDefaultViewModelProviderFactory()) == null)
                factory = fragment.getDefaultViewModelProviderFactory();
            return factory;
        }
    }
}
