/*
 * Looks up each view the activity needs by id in a given root view and assigns it to the matching
 * activity field, failing if a required view is missing or of the wrong type. The one-argument
 * constructor uses the window's decor view as root. unbind clears the same fields and can succeed
 * only once.
 */
package com.welrebex.android.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrebex.android.R;
import com.welrebex.android.views.mapButtons.WelreBexMapMyLocationImageButton;

public class CovidActivity_ViewBinding implements Unbinder {
  private CovidActivity target;

  public CovidActivity_ViewBinding(CovidActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CovidActivity_ViewBinding(CovidActivity target, View source) {
    this.target = target;

    // Each lookup carries its field name, so a missing or mistyped view reports which field
    // failed.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", ViewGroup.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.myLocationButton = Utils.findRequiredViewAsType(source, R.id.my_location_button, "field 'myLocationButton'", WelreBexMapMyLocationImageButton.class);
    target.swtich = Utils.findRequiredViewAsType(source, R.id.display_switch, "field 'swtich'", SwitchCompat.class);
    target.slider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'slider'", SeekBar.class);
    target.label0 = Utils.findRequiredViewAsType(source, R.id.label0, "field 'label0'", TextView.class);
    target.label1 = Utils.findRequiredViewAsType(source, R.id.label1, "field 'label1'", TextView.class);
    target.label2 = Utils.findRequiredViewAsType(source, R.id.label2, "field 'label2'", TextView.class);
    target.label3 = Utils.findRequiredViewAsType(source, R.id.label3, "field 'label3'", TextView.class);
    target.label4 = Utils.findRequiredViewAsType(source, R.id.label4, "field 'label4'", TextView.class);
  }

  @Override
  public void unbind() {
    CovidActivity target = this.target;
    // The first unbind nulls target, so any later call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.container = null;
    target.toolbar = null;
    target.bottomSheet = null;
    target.title = null;
    target.myLocationButton = null;
    target.swtich = null;
    target.slider = null;
    target.label0 = null;
    target.label1 = null;
    target.label2 = null;
    target.label3 = null;
    target.label4 = null;
  }
}
