package com.welrebex.android.ui.main.map.dialog;

public interface StepOneFragmentInjector {
  /**
   * PoiFragmentBase casts generatedComponent() to this type to inject StepOneFragment.
   */
  void inject(PoiDialog.StepOneFragment stepOneFragment);
}
