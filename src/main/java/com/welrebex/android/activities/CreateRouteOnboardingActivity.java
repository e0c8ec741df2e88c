/*
 * Shows a welcome screen before route creation and resets the saved route settings. On
 * confirmation it sends the user to the route editor when their account has the ROUTE_APP_CREATOR
 * feature, and to FeatureActivity otherwise.
 */
package com.welrebex.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrebex.android.R;
import com.welrebex.android.api.models.user.UserLogin;
import com.welrebex.android.utils.UserUtils;

public class CreateRouteOnboardingActivity extends ColorEdgeActivity {

    @BindView(R.id.title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_route_onboarding);

        title.setText(getString(R.string.createroutewelcome_headerbar_title));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Removes the saved activity and description and sets the public flag to "1", so a new
        // route starts from these defaults; DescriptionRouteActivity then loads an empty
        // description.
        sharedPreferences.edit().remove("pref_create_save_activity").putString("pref_create_save_public", "1").remove("pref_create_save_description").apply();
    }

    @OnClick(R.id.valid_button)
    void onClickValid() {
        boolean hasCreator = false;
        UserLogin user = UserUtils.getInstance(this).getUser();
        // A null user is treated as lacking the feature.
        if (user != null && user.hasFeature("ROUTE_APP_CREATOR")) {
            hasCreator = true;
        }

        if (!hasCreator) {
            startActivity(new Intent(this, FeatureActivity.class));
            finish();
        } else {
            // The static flag is set before the launch so CreateRouteActivity can read it when it
            // starts.
            CreateRouteActivity.showHelpDialog = true;
            startActivity(new Intent(this, CreateRouteActivity.class));
        }

        finish();
    }

    @OnClick(R.id.cancel_button)
    void onClickCancel() {
        finish();
    }
}
