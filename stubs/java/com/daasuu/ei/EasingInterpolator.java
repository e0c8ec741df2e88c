// Stand-in for com.daasuu.ei.EasingInterpolator (EasingInterpolator on JitPack, not served by any
// registry here): an animation interpolator following an Ease curve.
package com.daasuu.ei;

import android.view.animation.Interpolator;

public final class EasingInterpolator implements Interpolator {
  private static final float OVERSHOOT = 1.70158f;
  private final Ease ease;

  public EasingInterpolator(Ease ease) {
    this.ease = ease;
  }

  @Override
  public float getInterpolation(float input) {
    switch (ease) {
      case BACK_OUT:
      default:
        float t = input - 1;
        return t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1;
    }
  }
}
