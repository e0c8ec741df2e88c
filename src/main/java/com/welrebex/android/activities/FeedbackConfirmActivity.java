/*
 * Confirmation screen shown after feedback is sent: it titles the toolbar with no up arrow and
 * closes when the terminate button is tapped.
 */
package com.welrebex.android.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.OnClick;

import com.welrebex.android.R;

public class FeedbackConfirmActivity extends ColorEdgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_confirm);

        Toolbar toolbar = findViewById(R.id.activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Set the support action bar
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // With no up arrow, the terminate button and system back are the ways out.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.route_feedback_title);
        }
    }

    @OnClick(R.id.terminate_button)
    void onClickCancel() {
        // FeedbackActivity finished itself before opening this screen, so closing returns to
        // whatever screen lay beneath it.
        finish();
    }
}
