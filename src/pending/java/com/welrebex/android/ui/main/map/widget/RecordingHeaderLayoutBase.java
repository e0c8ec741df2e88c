package com.welrebex.android.ui.main.map.widget;

import mapdi.RecordingHeaderComponent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import q6.i_2;

import s6.e_2;

public abstract class RecordingHeaderLayoutBase extends ConstraintLayout implements s6.c_2 {
  private i_2 componentManager;

  private boolean injected;

  RecordingHeaderLayoutBase(Context context, AttributeSet attrs, int defAttrStyle, int defStyle) {
    // Injection happens here, so injected fields are ready before any subclass constructor body
    // runs.
    super(context, attrs, defAttrStyle, defStyle);
    inject();
  }

  public final i_2 componentManager() {
    // Made on first use and then kept; the check is not locked.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected i_2 createComponentManager() {
    return new i_2(this, false);
  }

  @Override
  public final Object d() {
    return componentManager().d();
  }

  protected void inject() {
    // Set before injecting, so a repeat call returns at once.
    if (!injected) {
      injected = true;
      RecordingHeaderComponent component = ((RecordingHeaderComponent) d());
      RecordingHeader eventUnsafe = (RecordingHeader) e_2.a(this);
      component.inject(eventUnsafe);
    }
  }
}
