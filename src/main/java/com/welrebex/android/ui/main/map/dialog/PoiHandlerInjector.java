package com.welrebex.android.ui.main.map.dialog;

public interface PoiHandlerInjector {
  /**
   * PoiThirdFragmentBase casts generatedComponent() to this type to inject StepThreeFragment.
   */
  void inject(PoiDialog.StepThreeFragment stepThreeFragment);
}
