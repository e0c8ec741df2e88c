package com.welrebex.android.activities;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.welrebex.android.R;

/**
 * The older generation's tab host. Its tab fragments (map, search) size the map around its tab
 * bar and hide the bar while the map goes full screen. The app starts at the current
 * com.welrebex.android.ui.main.MainActivity; nothing starts this one.
 */
public class MainActivity extends ColorEdgeActivity {

    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabs);
        tabLayout = findViewById(R.id.tab_layout);
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Hides the tab bar, so the map takes the whole screen.
     */
    public void goFullscreen() {
        tabLayout.setVisibility(View.GONE);
    }

    public void exitFullscreen() {
        tabLayout.setVisibility(View.VISIBLE);
    }
}
