/*
 * Preference screen for the account username and its public flag, whose values go through the view
 * model's data store. The constructor wires a lazy view model whose store, extras and factory all
 * come from this fragment through one owner lazy, and the view model is first built when
 * onViewCreated reads it. onViewCreated then hides the bottom navigation, sets both data stores
 * and observes the save state.
 */
package com.welrebex.android.ui.main.more;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.google.android.material.transition.MaterialSharedAxis;
import com.welrebex.android.R;

import dagger.hilt.android.AndroidEntryPoint;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.welrebex.android.data.ResultAsyncState;
import app.loadstate.ResultStatesKt;

@AndroidEntryPoint
public final class MoreProfileUsernameFragment extends Hilt_MoreProfileUsernameFragment {

    private final Lazy viewModelDelegate;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Passing null ignores rootKey and shows the whole XML hierarchy.
        setPreferencesFromResource(R.xml.more_profile_username_settings, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Forward Z-axis motion for enter and exit; reenter and return, the back cases, run it in
         // reverse.
         setEnterTransition(new MaterialSharedAxis(MaterialSharedAxis.Z, true));
         setReenterTransition(new MaterialSharedAxis(MaterialSharedAxis.Z, false));
         setExitTransition(new MaterialSharedAxis(MaterialSharedAxis.Z, true));
         setReturnTransition(new MaterialSharedAxis(MaterialSharedAxis.Z, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        View bottomNavigation = getFragmentBinding().bottomNavigation;
        Intrinsics.checkNotNullExpressionValue(bottomNavigation, "fragmentBinding.bottomNavigation");
        // GONE: the bottom navigation is hidden and gives up its layout space while
        // this screen shows.
        bottomNavigation.setVisibility(View.GONE);

        // A wrong preference type for this key throws ClassCastException; a key absent from the
        // XML skips the setup.
        Preference accountUsername = (EditTextPreference) findPreference("SharedPreferencesHelper:accountUsername");
        if (accountUsername != null) {
            // Both preferences read and write through this one view-model store instead of
            // SharedPreferences.
            accountUsername.setPreferenceDataStore(getViewModel().getAccountText());
        }
        Preference accountUsernamePublic = (SwitchPreference) findPreference("SharedPreferencesHelper:accountUsernamePublic");
        if (accountUsernamePublic != null) {
            accountUsernamePublic.setPreferenceDataStore(getViewModel().getAccountText());
        }
        LiveData userState = getViewModel().getEmailSaveState();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Function1 stateObserver = new StateObserver();
        // Tied to the view lifecycle, so the observer goes when the view is destroyed and a new
        // one is added on each view creation.
        userState.observe(viewLifecycleOwner, o -> dispatch(stateObserver, o));
    }

    public MoreProfileUsernameFragment() {
        FragmentSupplier fragmentSupplier = new FragmentSupplier(this);
        // NONE skips locking, so this lazy must be used on one thread; the three suppliers share
        // it, so they all see this fragment as owner.
        Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelStoreOwnerSupplier(fragmentSupplier));
        viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MoreProfileUsernameViewModel.class), new ViewModelStoreSupplier(owner), new CreationExtrasSupplier(null, owner), new ViewModelFactorySupplier(this, owner));
    }

    private static final void dispatch(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    private final MoreProfileUsernameViewModel getViewModel() {
        // The first call reaches the fragment's view model store, so it must come after
        // attachment.
        return (MoreProfileUsernameViewModel) viewModelDelegate.getValue();
    }

    final class StateObserver extends Lambda implements Function1 {
        public final void handleState(ResultAsyncState emailUiState) {
            Intrinsics.checkNotNullExpressionValue(emailUiState, "state");
            // The value callback ignores its argument; UsernameErrorHandler is the Throwable
            // handler.
            ResultStatesKt.dispatchFragmentWithLogging(emailUiState, MoreProfileUsernameFragment.this, new UsernameErrorHandler(MoreProfileUsernameFragment.this), value -> Unit.INSTANCE);
        }

        StateObserver() {
            super(1);
        }

        @Override
        public Object invoke(Object obj) {
            handleState((ResultAsyncState) obj);
            return Unit.INSTANCE;
        }
    }
}
