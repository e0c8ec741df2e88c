/*
 * Presents a top-anchored, transparent dialog with three buttons for choosing a routing mode
 * (walk, bike, gravel) plus a close button. The current mode arrives as a serializable argument;
 * each button is tagged with its mode and marked selected when it matches. A tap on a mode button
 * passes that button's tag to the host's setMode when the host is a CreateRouteActivity, and every
 * tap, mode or close, then dismisses the dialog.
 */
package com.welrebex.android.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welrebex.android.R;
import com.welrebex.android.activities.CreateRouteActivity;
import com.welrebex.android.api.models.route.RoutingRouteMode;

public class CreateRouteModeFragment extends AppCompatDialogFragment {
    private static final String MODE = "mode";
    @BindView(R.id.walk_button)
    Button walkButton;
    @BindView(R.id.bike_button)
    Button bikeButton;
    @BindView(R.id.bike_gravel_button)
    Button bikeGravelButton;
    @BindView(R.id.close_button)
    ImageButton closeButton;
    /**
     * Current mode from the arguments; it stays null without arguments, in which case no button is
     * selected.
     */
    private RoutingRouteMode mode;
    private Unbinder unbinder;

    public static CreateRouteModeFragment newInstance(RoutingRouteMode mode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(MODE, mode);

        CreateRouteModeFragment fragment = new CreateRouteModeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.WelrebexDialog_FullTransparent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_route_type, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        if (getArguments() != null) {
            // newInstance stores a RoutingRouteMode under this key, possibly null, so the cast
            // matches what was put.
            mode = (RoutingRouteMode) getArguments().getSerializable(MODE);
        }

        // mutate gives this drawable its own state, so the accent tint set next does not spill
        // onto other uses of the same icon resource.
        Drawable closeDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_actionbar_close).mutate();
        closeDrawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        closeButton.setImageDrawable(closeDrawable);

        // Each label is HTML with a bold title, a line break and a smaller description, parsed in
        // legacy mode; the tag set just after is what onClickType reads back.
        walkButton.setText(HtmlCompat.fromHtml(String.format("<b>%s</b><br/><small>%s</small>", getString(R.string.create_route_mode_walk), getString(R.string.create_route_mode_walk_description)), HtmlCompat.FROM_HTML_MODE_LEGACY));
        walkButton.setTag(RoutingRouteMode.WALK);
        walkButton.setSelected(mode == RoutingRouteMode.WALK);
        bikeButton.setText(HtmlCompat.fromHtml(String.format("<b>%s</b><br/><small>%s</small>", getString(R.string.create_route_mode_bike), getString(R.string.create_route_mode_bike_description)), HtmlCompat.FROM_HTML_MODE_LEGACY));
        bikeButton.setTag(RoutingRouteMode.BIKE);
        bikeButton.setSelected(mode == RoutingRouteMode.BIKE);
        bikeGravelButton.setText(HtmlCompat.fromHtml(String.format("<b>%s</b><br/><small>%s</small>", getString(R.string.create_route_mode_gravelbike), getString(R.string.create_route_mode_gravelbike_description)), HtmlCompat.FROM_HTML_MODE_LEGACY));
        bikeGravelButton.setTag(RoutingRouteMode.GRAVEL);
        bikeGravelButton.setSelected(mode == RoutingRouteMode.GRAVEL);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Adjusts the window the base class created so it sits at the top of the screen with a
        // transparent background; both steps are skipped if the dialog has no window.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().gravity = Gravity.TOP;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
    }

    @OnClick({R.id.walk_button, R.id.bike_button, R.id.bike_gravel_button})
    void onClickType(View v) {
        // Any other host gets no mode, but the dialog still closes below.
        if (getActivity() instanceof CreateRouteActivity) {
            // The tag set in onViewCreated carries the mode, so this one handler serves all three
            // buttons.
            RoutingRouteMode mode = (RoutingRouteMode) v.getTag();
            ((CreateRouteActivity) getActivity()).setMode(mode);

        }
        dismissAllowingStateLoss();
    }

    @OnClick({R.id.close_button})
    void onClickClose() {
        dismissAllowingStateLoss();
    }
}
