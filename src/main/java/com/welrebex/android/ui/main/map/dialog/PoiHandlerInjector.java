package com.welrebex.android.ui.main.map.dialog;

public interface PoiHandlerInjector {
  /**
   * PoiThirdFragmentBase casts d() to this type to inject StepThreeFragment.
   */
  void inject(PoiDialog.StepThreeFragment stepThreeFragment);
}
