/*
 * Binds a layout rooted at a LinearLayout that holds a nested header binding and a WebView. bind
 * casts the root, finds both children by id, builds the header binding from its view and passes
 * them to the private constructor; getRoot returns the cast root.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.welrebex.android.R;

/**
 * The older connect screen of a partner application or device (layout
 * fragment_more_settings_applications_devices_connect).
 */
public final class FragmentMoreSettingsApplicationsDevicesConnectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WidgetHeaderBinding widgetHeader;

  /**
   * The WebView is exposed as found; settings, clients and the page to load are all left to code
   * that uses the binding.
   */
  @NonNull
  public final WebView webView;

  private FragmentMoreSettingsApplicationsDevicesConnectBinding(@NonNull LinearLayout rootView, @NonNull WidgetHeaderBinding widgetHeader, @NonNull WebView webView) {
    this.rootView = rootView;
    this.widgetHeader = widgetHeader;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreSettingsApplicationsDevicesConnectBinding bind(@NonNull View rootView) {
    // The root cast runs before the lookups, and the header view is bound before the web view is
    // searched, following Java's left-to-right order for arguments.
    return new FragmentMoreSettingsApplicationsDevicesConnectBinding((LinearLayout) rootView,
        WidgetHeaderBinding.bind(RequiredViews.find(rootView, R.id.widgetHeader)),
        RequiredViews.find(rootView, R.id.webView));
  }
}
