package com.welrebex.android.ui.main.map.dialog;

public interface PoiCallbackInjector {
  /**
   * AppConfig casts generatedComponent() to this type to inject StepTwoFragment.
   */
  void inject(PoiDialog.StepTwoFragment stepTwoFragment);
}
