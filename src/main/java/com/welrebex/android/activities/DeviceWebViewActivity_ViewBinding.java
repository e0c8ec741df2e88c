/*
 * Fills the three view fields of DeviceWebViewActivity by looking up their IDs in a view, and
 * clears them again on unbind. The one-argument constructor searches the activity's decor view,
 * and findRequiredViewAsType raises an error when a view is missing or has another type. unbind
 * works once: it nulls target, so a second call throws.
 */
package com.welrebex.android.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class DeviceWebViewActivity_ViewBinding implements Unbinder {
  private DeviceWebViewActivity target;

  @UiThread
  public DeviceWebViewActivity_ViewBinding(DeviceWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceWebViewActivity_ViewBinding(DeviceWebViewActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.webView = null;
  }
}
