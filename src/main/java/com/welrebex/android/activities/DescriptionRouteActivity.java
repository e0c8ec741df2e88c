/*
 * Lets the user edit a route description kept in default shared preferences under
 * pref_create_save_description. The text is loaded into the input on create and written back only
 * when the valid button is pressed.
 */
package com.welrebex.android.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welrebex.android.R;
import com.welrebex.android.views.WelreBexButton;

public class DescriptionRouteActivity extends ColorEdgeActivity {

    private EditText editText;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_description_route);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        final TextView title = findViewById(R.id.title);
        // The header title is set only when the layout has one; a missing title view is skipped.
        if (title != null) {
            title.setText(R.string.createroute_info_description);
        }

        this.editText = findViewById(R.id.comment_input);

        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An absent key yields an empty input.
        String description = this.sharedPreferences.getString("pref_create_save_description", "");
        this.editText.setText(description);

        WelreBexButton validButton = findViewById(R.id.valid_button);
        validButton.setOnClickListener(v -> onClickValid());

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);
        }
    }

    /**
     * apply writes to disk in the background but updates the in-memory values at once, so a screen
     * reading the key after finish sees the new text. Only this method writes the edit back, so
     * leaving any other way keeps the stored text.
     */
    public void onClickValid() {
        this.sharedPreferences.edit().putString("pref_create_save_description", editText.getText().toString()).apply();
        finish();
    }
}
