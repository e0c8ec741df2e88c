package com.welrebex.android.ui.main.map.dialog;

public interface StepOneFragmentInjector {
  /**
   * PoiFragmentBase casts d() to this type to inject StepOneFragment.
   */
  void inject(PoiDialog.StepOneFragment stepOneFragment);
}
