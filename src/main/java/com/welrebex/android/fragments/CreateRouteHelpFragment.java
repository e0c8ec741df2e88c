/*
 * Shows a titleless help dialog for route creation that can carry a "do not show again" switch.
 * newInstance stores whether that switch is visible in the arguments, and onViewCreated binds the
 * views, sends one page view to the application's analytics tracker and applies that visibility.
 * The OK and close buttons both end in onClickOk, which writes the preference only when the switch
 * is checked and then dismisses.
 */
package com.welrebex.android.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welrebex.android.WelreBexApplication;
import com.welrebex.android.R;
import com.welrebex.android.utils.PageViewBuilder;

public class CreateRouteHelpFragment extends AppCompatDialogFragment {
    /**
     * Argument key read back in onViewCreated; when it is absent the switch is shown.
     */
    private static final String KEY_NEVER_AGAIN = "never_again";
    @BindView(R.id.do_not_ask_again_switch)
    Switch neverAgain;
    private Unbinder unbinder;

    public static CreateRouteHelpFragment newInstance(boolean showNeverAgain) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_NEVER_AGAIN, showNeverAgain);

        CreateRouteHelpFragment fragment = new CreateRouteHelpFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.WelrebexDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_route_help, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before the visibility line below, since neverAgain is only set by
        // this call; the Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        ((WelreBexApplication) requireContext().getApplicationContext()).getDefaultTracker().setScreenName("Guide cr\u00e9ation tutos");
        ((WelreBexApplication) requireContext().getApplicationContext()).getDefaultTracker().setPage("Guide cr\u00e9ation tutos");
        ((WelreBexApplication) requireContext().getApplicationContext()).getDefaultTracker().setTitle("Guide cr\u00e9ation tutos");
        ((WelreBexApplication) requireContext().getApplicationContext()).getDefaultTracker().send(new PageViewBuilder().build());

        // Missing arguments and a missing key both count as true, so the switch is shown unless
        // the caller passed false.
        boolean showNeverAgain = getArguments() == null || getArguments().getBoolean(KEY_NEVER_AGAIN, true);
        neverAgain.setVisibility(showNeverAgain ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
    }

    @OnClick({R.id.ok_button, R.id.close_button})
    void onClickOk() {
        // Only a checked switch writes the flag; an unchecked one leaves any earlier true value in
        // place, since nothing here writes false.
        if (neverAgain.isChecked()) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("pref_create_help_never_again", true).apply();
        }
        // dismissAllowingStateLoss closes the dialog even if the host's state has already been
        // saved.
        dismissAllowingStateLoss();
    }
}
