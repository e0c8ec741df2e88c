/*
 * Lets the user name a finished recording and pick its activity, or edit an existing route's name,
 * activity and privacy. The navigation arguments decide the mode: a route argument means editing,
 * and anything else is a new trace. onViewCreated fills the header, name field and two
 * preferences, wires the save and delete buttons and the back callback, and observes three view
 * model streams whose success handlers are SharedElementsAction, SaveResultAction and
 * NavigateAfterAuthorCheck. The binding exists only between onCreateRecyclerView and
 * onDestroyView, so code reading it checks for null, and the delete or discard dialog reports back
 * through requestKey.
 */
package com.welrebex.android.ui.common.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.navigation.NavArgsLazy;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

import com.welrebex.android.data.model.RecordingHistoricTrace;
import com.welrebex.android.data.model.Route;
import com.welrebex.android.data.model.RouteActivityId;
import com.welrebex.android.ui.common.preference.ActivitiesListItemIconPreference;

import dagger.hilt.android.AndroidEntryPoint;

import com.welrebex.android.databinding.SaveEditRecordingBinding;

import dev.chrisbanes.insetter.InsetterDslKt;

import java.time.Instant;
import java.time.ZoneId;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.random.Random;
import kotlin.text.StringsKt;

import app.resources.AppStrings;
import app.resources.AppDirections;
import app.resources.NavIds;

import app.ui.map.FragmentResultHelpersKt;

import app.loadstate.LoadState;
import app.loadstate.LoadStateKtKt;
import app.util.ErrorNavigatorKt;
import com.welrebex.android.ui.common.dialog.AppErrorCode;

import app.util.DateFormatsKt;
import app.util.WindowInsetsUtilsKt;
import util.MapFragmentUtils;
import util.ModelDefaultsKt;

@AndroidEntryPoint
public final class SaveEditRecordingFragment extends Hilt_SaveEditRecordingFragment {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    // Random request key for the result of the delete/discard dialog
    private static final int requestKey = Random.Default.nextInt();

    /**
     * Set by onCreateRecyclerView and cleared by onDestroyView. The helper actions read it through
     * bindingOf and treat null as no view, which gives, for example, an empty name or no shared
     * elements.
     */
    private SaveEditRecordingBinding binding;

    /**
     * True when the arguments carry a route. It picks the dialog text, the back button visibility,
     * whether backCallback is enabled, and whether saving calls updateRoute or updateTrace.
     */
    private boolean isEditingExisting;

    /**
     * Resolved on the first getViewModel call rather than in the constructor, with this fragment
     * as store owner and factory source.
     */
    private final Lazy viewModelDelegate;

    /**
     * Parses SaveEditRecordingArgs lazily, on the first getArgs call, from the Bundle that
     * ArgumentsProvider supplies.
     */
    private final NavArgsLazy argsDelegate;

    /**
     * Created disabled. onViewCreated enables it only for a new recording, so back then opens the
     * discard dialog instead of leaving; when editing, back keeps its default handling.
     */
    private final OnBackPressedCallback backCallback;

    public SaveEditRecordingFragment() {
        FragmentProvider fragmentProvider = new FragmentProvider(this);
        // FragmentProvider returns this fragment, so the store, creation extras and factory all
        // come from the same lazily resolved owner. LazyThreadSafetyMode.NONE means this lazy does
        // no locking.
        Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelStoreOwnerProvider(fragmentProvider));
        viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SaveEditRecordingViewModel.class), new ViewModelStoreProvider(owner), new CreationExtrasProvider(null, owner), new ViewModelFactoryProvider(this, owner));
        argsDelegate = new NavArgsLazy(Reflection.getOrCreateKotlinClass(SaveEditRecordingArgs.class), new ArgumentsProvider(this));
        backCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                SaveEditRecordingFragment.this.showDeleteDialog();
            }
        };
    }

    /**
     * Static entry to the private dialog method for code outside this class.
     */
    public static final void showDeleteDialogFor(SaveEditRecordingFragment fragment) {
        fragment.showDeleteDialog();
    }

    /**
     * When editing, the dialog has no title (0) and uses the delete message with "$title" replaced
     * by the trimmed route name, else the trimmed trace name, else an empty string. For a new
     * recording it uses the discard title and a null message. For example, a route named "
     * Morning loop " gives "Morning loop" in the message.
     */
    private final void showDeleteDialog() {
        boolean editing = this.isEditingExisting;
        int title = !editing ? AppStrings.record_discard_title : 0;
        String message;
        if (editing) {
            String template = getString(AppStrings.route_confirm_delete_route);
            Route route = getArgs().getRoute();
            String routeName = route != null ? route.getName() : null;
            String name;
            if (routeName != null) {
                name = StringsKt.trim(routeName).toString();
            } else {
                RecordingHistoricTrace trace = getArgs().getTrace();
                String traceName = trace != null ? trace.getName() : null;
                if (traceName != null) {
                    name = StringsKt.trim(traceName).toString();
                } else {
                    name = "";
                }
            }
            message = StringsKt.replace(template, "$title", name, false);
        } else {
            message = null;
        }
        // The confirm and cancel labels and requestKey are the arguments that tie this dialog to
        // its handling. The positive listener registered in onViewCreated waits for requestKey.
        MapFragmentUtils.showDialog(this, AppDirections.ActionFactory.alertDialog(title, message, 0, null, 0, null, 0, true, Integer.MIN_VALUE, 0, AppStrings.confirm_button, null, 0, Integer.MIN_VALUE, 0, null, 0, AppStrings.cancel_button, null, 0, Integer.MIN_VALUE, 0, null, 0, 0, null, Integer.MIN_VALUE, 0, 0, null, 0, true, 0, null, 0, null, null, 0, null, -1, 0, null, requestKey));
    }

    /**
     * Lets NavigateAfterAuthorCheck read the private navigation arguments.
     */
    public static final SaveEditRecordingArgs argsOf(SaveEditRecordingFragment fragment) {
        return fragment.getArgs();
    }

    /**
     * A new recording calls updateTrace(name, activityId). An edit calls updateRoute and
     * also passes privacy. activityId stays 0 when the preference is missing, unset or not
     * numeric. For example, "abc" gives 0. The name is null once the view is gone.
     */
    private static final void onSaveClicked(SaveEditRecordingFragment fragment, ActivitiesListItemIconPreference activityPreference, ListPreference privacyPreference, View view) {
        long activityId = 0L;
        if (!fragment.isEditingExisting) {
            SaveEditRecordingViewModel viewModel = fragment.getViewModel();
            SaveEditRecordingBinding binding = fragment.binding;
            String nameResult = null;
            if (binding != null && binding.nameInput != null) {
                Editable text = binding.nameInput.getText();
                if (text != null) {
                    nameResult = text.toString();
                }
            }
            if (activityPreference != null) {
                String stringValue = activityPreference.getValue();
                if (stringValue != null) {
                    Long parsed = StringsKt.toLongOrNull(stringValue);
                    if (parsed != null) {
                        activityId = parsed;
                    }
                }
            }
            viewModel.updateTrace(nameResult, activityId);
            return;
        }
        SaveEditRecordingViewModel viewModel = fragment.getViewModel();
        SaveEditRecordingBinding binding = fragment.binding;
        Editable text;
        String nameResult;
        if (binding != null && binding.nameInput != null && (text = binding.nameInput.getText()) != null) {
            nameResult = text.toString();
        } else {
            nameResult = null;
        }
        if (activityPreference != null) {
            String stringValue = activityPreference.getValue();
            if (stringValue != null) {
                Long parsed = StringsKt.toLongOrNull(stringValue);
                if (parsed != null) {
                    activityId = parsed;
                }
            }
        }
        // Stays null when the privacy preference is missing or isVisible() returns false. Otherwise it is
        // true only for the value "1".
        Boolean isPrivate = null;
        if (privacyPreference != null && privacyPreference.isVisible()) {
            isPrivate = Boolean.valueOf(Intrinsics.areEqual(privacyPreference.getValue(), "1"));
        }
        viewModel.updateRoute(nameResult, activityId, isPrivate);
    }

    /**
     * Delete follows the same dialog and confirmation path as the back callback.
     */
    private static final void onDeleteClicked(SaveEditRecordingFragment fragment, View view) {
        fragment.showDeleteDialog();
    }

    /**
     * Returns null once onDestroyView has run, so callers check the result.
     */
    public static final SaveEditRecordingBinding bindingOf(SaveEditRecordingFragment fragment) {
        return fragment.binding;
    }

    public static final SaveEditRecordingViewModel viewModelOf(SaveEditRecordingFragment fragment) {
        return fragment.getViewModel();
    }

    /**
     * The summary shows the selected entry's label rather than the stored "0" or "1" value.
     */
    private static final CharSequence summaryOf(ListPreference listPreference, Preference preference) {
        return listPreference.getEntry();
    }

    /**
     * Any change enables save, whatever the new value, and returning true lets the preference keep
     * that value.
     */
    private static final boolean onActivityChanged(SaveEditRecordingFragment fragment, Preference preference, Object newValue) {
        View saveButton = fragment.binding != null ? fragment.binding.saveButton : null;
        if (saveButton != null) {
            saveButton.setEnabled(true);
        }
        return true;
    }

    /**
     * Inflates the whole screen layout attached to parent and keeps its binding, and the
     * preference list is shown in the binding's recycler view. PreferenceFragmentCompat calls this
     * while creating the view, before onViewCreated, which relies on the binding being set.
     */
    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        SaveEditRecordingBinding it = SaveEditRecordingBinding.inflate(inflater, parent, true);
        this.binding = it;
        it.recyclerView.setLayoutManager(onCreateLayoutManager());
        return it.recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references, so later accesses see null rather than a destroyed view.
        this.binding = null;
    }

    private final SaveEditRecordingArgs getArgs() {
        return (SaveEditRecordingArgs) this.argsDelegate.getValue();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start, so the appearance is set again after the fragment comes back
        // from being stopped.
        WindowInsetsUtilsKt.setSystemBarsAppearance(this, Boolean.FALSE, Boolean.FALSE);
    }

    private final SaveEditRecordingViewModel getViewModel() {
        return (SaveEditRecordingViewModel) this.viewModelDelegate.getValue();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On enter, the fade waits half the animation duration while the slide runs the full
        // duration. With a 300 ms duration, the fade starts at 150 ms and ends at 450 ms. The
        // return and exit transitions use half the duration.
        setEnterTransition(new TransitionSet().addTransition(new Fade(1).setStartDelay(ModelDefaultsKt.animationDuration() / 2).setDuration(ModelDefaultsKt.animationDuration())).addTransition(new androidx.transition.Slide().setDuration(ModelDefaultsKt.animationDuration())).setInterpolator(new DecelerateInterpolator(2.0f)));
        setReturnTransition(new TransitionSet().addTransition(new androidx.transition.Slide().setDuration(ModelDefaultsKt.animationDuration() / 2)));
        setExitTransition(new Fade().setDuration(ModelDefaultsKt.animationDuration() / 2));
        setSharedElementEnterTransition(new com.google.android.material.transition.MaterialFadeThrough().setDuration(ModelDefaultsKt.animationDuration()));
        // Only the route argument decides edit mode, so a trace alone counts as a new recording.
        this.isEditingExisting = getArgs().getRoute() != null;
        // INVISIBLE keeps the header's space for new recordings. GONE
        // hides the bottom navigation entirely.
        getFragmentBinding().widgetHeader.backButton.setVisibility(this.isEditingExisting ? View.VISIBLE : View.INVISIBLE);
        getFragmentBinding().bottomNavigation.setVisibility(View.GONE);
        // Registered with the view lifecycle owner, so the callback is removed when the view is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), this.backCallback);
        // Once the dialog result arrives, leave the screen unless the view model handles it
        FragmentResultHelpersKt.setPositiveListener(this, requestKey, new Function1<Bundle, Unit>() {
            @Override
            public Unit invoke(Bundle result) {
                // When saveRoute returns true, the screen stays. When it returns false, leaving is
                // deferred to the root view's next pre-draw through PreDrawAction.
                if (!SaveEditRecordingFragment.viewModelOf(SaveEditRecordingFragment.this).saveRoute()) {
                    View root = SaveEditRecordingFragment.this.requireView();
                    OneShotPreDrawListener.add(root, new PreDrawAction(root, SaveEditRecordingFragment.this));
                }
                return Unit.INSTANCE;
            }
        });
        if (this.binding != null) {
            LinearLayout contentLayout = this.binding.contentLayout;
            if (contentLayout != null) {
                // The content layout gets the insets set up by InsetsApplier. This step is skipped
                // when the binding or the layout is absent.
                InsetterDslKt.applyInsetter(contentLayout, InsetsApplier.INSTANCE);
            }
        }
        // Back is intercepted only for new recordings.
        this.backCallback.setEnabled(!this.isEditingExisting);
        TextView textView = getFragmentBinding().widgetHeader.title;
        String titleText;
        // The edit-mode title prefers the trace name over the route name, the reverse of the order
        // in showDeleteDialog. Both names are trimmed.
        if (this.isEditingExisting) {
            RecordingHistoricTrace trace = getArgs().getTrace();
            String traceName = trace != null ? trace.getName() : null;
            if (traceName != null) {
                titleText = StringsKt.trim(traceName).toString();
            } else {
                Route route = getArgs().getRoute();
                String routeName = route != null ? route.getName() : null;
                if (routeName != null) {
                    titleText = StringsKt.trim(routeName).toString();
                } else {
                    titleText = "";
                }
            }
        } else {
            titleText = getString(AppStrings.record_save_title);
        }
        textView.setText(titleText);
        TextView nameHintInput = this.binding != null ? this.binding.nameInput : null;
        if (nameHintInput != null) {
            // For the hint, "{date}" in the default-name string is replaced by the trace start
            // time, else the route creation time. Each is formatted in its own zone, or in the
            // system zone when that is null, and with neither time the placeholder becomes an
            // empty string.
            String string = getString(AppStrings.record_default_name);
            RecordingHistoricTrace trace2 = getArgs().getTrace();
            Instant startedAt = trace2 != null ? trace2.getStartedAt() : null;
            String formatted = null;
            if (startedAt != null) {
                RecordingHistoricTrace trace3 = getArgs().getTrace();
                ZoneId zoneId = trace3 != null ? trace3.getZoneId() : null;
                if (zoneId == null) {
                    zoneId = ZoneId.systemDefault();
                }
                formatted = DateFormatsKt.formatInstantShort(startedAt, zoneId);
            }
            if (formatted == null) {
                Route route2 = getArgs().getRoute();
                Instant createdAt = route2 != null ? route2.getCreatedAt() : null;
                if (createdAt != null) {
                    Route route3 = getArgs().getRoute();
                    ZoneId zoneId2 = route3 != null ? route3.getZoneId() : null;
                    if (zoneId2 == null) {
                        zoneId2 = ZoneId.systemDefault();
                    }
                    formatted = DateFormatsKt.formatInstantShort(createdAt, zoneId2);
                } else {
                    formatted = "";
                }
            }
            nameHintInput.setHint(StringsKt.replace(string, "{date}", formatted, false));
        }
        TextView nameInput = this.binding != null ? this.binding.nameInput : null;
        if (nameInput != null) {
            RecordingHistoricTrace trace = getArgs().getTrace();
            String traceName = trace != null ? trace.getName() : null;
            // The prefilled text follows the same trace-then-route order as the title but applies
            // in both modes. It is empty when neither name exists.
            String prefilledName = "";
            if (traceName != null) {
                prefilledName = StringsKt.trim(traceName).toString();
            } else {
                Route route = getArgs().getRoute();
                String routeName = route != null ? route.getName() : null;
                if (routeName != null) {
                    prefilledName = StringsKt.trim(routeName).toString();
                }
            }
            nameInput.setText(prefilledName);
        }
        TextView saveLabel = this.binding != null ? this.binding.saveButton : null;
        if (saveLabel != null) {
            saveLabel.setText(AppStrings.save_button);
        }
        // These keys must match the preference resource loaded in onCreatePreferences. Either
        // lookup can return null, and every use below checks for that.
        final ActivitiesListItemIconPreference activityPreference = (ActivitiesListItemIconPreference) findPreference("save_edit_recording_activity");
        final ListPreference privacyPreference = (ListPreference) findPreference("save_edit_recording_privacy_policy");
        View saveButton = this.binding != null ? this.binding.saveButton : null;
        if (saveButton != null) {
            // Save starts disabled, and the activity preset below or a later activity change
            // enables it.
            saveButton.setEnabled(false);
        }
        if (this.binding != null && this.binding.saveButton != null) {
            // The preferences found above are captured, so each click reads their current values.
            this.binding.saveButton.setOnClickListener(it -> onSaveClicked(this, activityPreference, privacyPreference, it));
        }
        if (this.binding != null && this.binding.deleteButton != null) {
            this.binding.deleteButton.setOnClickListener(it -> onDeleteClicked(this, it));
        }
        if (privacyPreference != null) {
            Route route5 = getArgs().getRoute();
            // setVisible gets true only when editing a route that has an author.
            privacyPreference.setVisible(this.isEditingExisting && route5 != null && route5.getAuthor() != null);
            Route route6 = getArgs().getRoute();
            // The stored value is "1" only when isPrivate is TRUE. False, null or no route give
            // "0".
            privacyPreference.setValue((route6 != null && Intrinsics.areEqual(route6.isPrivate(), Boolean.TRUE)) ? "1" : "0");
            privacyPreference.setSummaryProvider(preference -> summaryOf(privacyPreference, preference));
        }
        if (activityPreference != null) {
            activityPreference.setOnPreferenceChangeListener((preference, newValue) -> onActivityChanged(this, preference, newValue));
            activityPreference.setActivities(getViewModel().getActivityIds());
            RecordingHistoricTrace trace = getArgs().getTrace();
            String activityValue;
            // A trace's activity takes precedence over the route's, and with neither the value is
            // null. Save is then enabled only for a value other than null or "0": for example,
            // "12" enables it and "0" keeps it disabled.
            if (trace != null) {
                activityValue = Long.valueOf(trace.getActivity()).toString();
            } else {
                Route route = getArgs().getRoute();
                RouteActivityId activity = route != null ? route.getActivity() : null;
                activityValue = activity != null ? Long.valueOf(activity.getId()).toString() : null;
            }
            activityPreference.setValue(activityValue);
            View presetSaveButton = this.binding != null ? this.binding.saveButton : null;
            if (presetSaveButton != null) {
                presetSaveButton.setEnabled(!(activityPreference.getValue() == null || Intrinsics.areEqual(activityPreference.getValue(), "0")));
            }
        }
        // Each stream passes a no-op, an error and a data handler to dispatchFragment, and errors
        // show a fragment error. Trace data runs SharedElementsAction, route data runs
        // SaveResultAction, and route-author data runs NavigateAfterAuthorCheck. Each new action
        // reads the binding at the moment it runs.
        getViewModel().getTraceLiveData().observe(getViewLifecycleOwner(), state -> LoadStateKtKt.dispatchFragment((LoadState) (Object) state, this, () -> Unit.INSTANCE, e -> { ErrorNavigatorKt.showFragmentError(this, e, null, null, null, null, AppErrorCode.NONE, true, null, 0); return Unit.INSTANCE; }, data -> new SharedElementsAction(this).invoke()));
        getViewModel().getRouteLiveData().observe(getViewLifecycleOwner(), state -> LoadStateKtKt.dispatchFragment((LoadState) (Object) state, this, () -> Unit.INSTANCE, e -> { ErrorNavigatorKt.showFragmentError(this, e, null, null, null, null, AppErrorCode.NONE, true, null, 0); return Unit.INSTANCE; }, data -> new SaveResultAction(this, activityPreference, privacyPreference).invoke()));
        getViewModel().getRouteAuthorLiveData().observe(getViewLifecycleOwner(), state -> LoadStateKtKt.dispatchFragment((LoadState) (Object) state, this, () -> Unit.INSTANCE, e -> { ErrorNavigatorKt.showFragmentError(this, e, null, null, null, null, AppErrorCode.NONE, true, null, 0); return Unit.INSTANCE; }, data -> new NavigateAfterAuthorCheck(this).invoke()));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Loads the preference resource that defines the activity and privacy keys looked up in
        // onViewCreated. The rootKey parameter is not passed on.
        setPreferencesFromResource(NavIds.save_edit_recording_preferences, null);
    }

    /**
     * Parcelable payload that SaveResultAction puts into the "editResult" fragment result. It
     * holds the name, the activity id and a privacy flag that may be null.
     */
    public static final class EditResult implements Parcelable {
        public static final Parcelable.Creator<EditResult> CREATOR = new Creator();
        private final String name;
        private final long activityId;
        private final Boolean isPrivate;

        public EditResult(String name, long activityId, Boolean isPrivate) {
            this.name = name;
            this.activityId = activityId;
            this.isPrivate = isPrivate;
        }

        public final long getActivityId() {
            return this.activityId;
        }

        public final String getName() {
            return this.name;
        }

        public final Boolean isPrivate() {
            return this.isPrivate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof EditResult)) {
                return false;
            }
            EditResult editResult = (EditResult) other;
            return Intrinsics.areEqual(this.name, editResult.name) && this.activityId == editResult.activityId && Intrinsics.areEqual(this.isPrivate, editResult.isPrivate);
        }

        @Override
        public int hashCode() {
            // Uses the standard 31-multiplier combination, and a null isPrivate contributes 0.
            return (((this.name.hashCode() * 31) + Long.hashCode(this.activityId)) * 31) + (this.isPrivate == null ? 0 : this.isPrivate.hashCode());
        }

        @Override
        public String toString() {
            return "EditResult(name=" + this.name + ", activityId=" + this.activityId + ", isPrivate=" + this.isPrivate + ")";
        }

        /**
         * Writes the name, the activity id, then the privacy flag. TRUE writes 1,1, FALSE writes
         * 1,0, and null writes a single 0, so createFromParcel must read in exactly this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeLong(this.activityId);
            Boolean bool = this.isPrivate;
            int i;
            if (bool == null) {
                i = 0;
            } else {
                // presence marker, followed by the value
                dest.writeInt(1);
                i = bool.booleanValue() ? 1 : 0;
            }
            dest.writeInt(i);
        }

        public static final class Creator implements Parcelable.Creator<EditResult> {
            @Override
            public final EditResult createFromParcel(Parcel in) {
                // Arguments are evaluated left to right, which matches the write order. The second
                // int is read only when the marker is nonzero.
                return new EditResult(in.readString(), in.readLong(), in.readInt() != 0 ? Boolean.valueOf(in.readInt() != 0) : null);
            }

            @Override
            public final EditResult[] newArray(int size) {
                return new EditResult[size];
            }
        }
    }
}
