/*
 * Shows a prompt to connect, with an optional custom message and sign-in and sign-up buttons.
 * newInstance(String) stores the message in the arguments, and onViewCreated reads it back. Both
 * buttons open MainActivity with extra_no_parent set to true.
 */
package com.welrebex.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welrebex.android.R;
import com.welrebex.android.views.WelreBexButton;
import com.welrebex.android.ui.main.MainActivity;

import timber.log.Timber;

public class PleaseConnectFragment extends Fragment {

    private static final String KEY_TEXT = "key_text";

    public static PleaseConnectFragment newInstance() {
        return new PleaseConnectFragment();
    }

    /**
     * The text is stored in the arguments bundle, so it survives the system recreating the
     * fragment.
     */
    public static PleaseConnectFragment newInstance(String text) {
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, text);

        PleaseConnectFragment fragment = new PleaseConnectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PleaseConnectFragment() {
        Timber.d( "PleaseConnectFragment: ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_please_connect, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must contain these three ids, because each result is used below without a
        // null check.
        TextView text = view.findViewById(R.id.text);
        WelreBexButton signInButton = view.findViewById(R.id.signin_button);
        WelreBexButton signUpButton = view.findViewById(R.id.signup_button);

        Bundle args = getArguments();
        // A missing or null text argument leaves the layout's own text in place, while an empty
        // string does replace it.
        if (args != null && args.getString(KEY_TEXT) != null)
            text.setText(args.getString(KEY_TEXT));

        // Both handlers build the same intent, so sign-in and sign-up lead to the same activity.
        signInButton.setOnClickListener(view1 -> {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("extra_no_parent", true);
            startActivity(intent);
        });

        signUpButton.setOnClickListener(view1 -> {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("extra_no_parent", true);
            startActivity(intent);
        });
    }
}
