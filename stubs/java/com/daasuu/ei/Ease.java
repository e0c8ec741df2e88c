// Stand-in for com.daasuu.ei.Ease (EasingInterpolator on JitPack, not served by any registry here):
// the easing curves the app uses.
package com.daasuu.ei;

public enum Ease {
  /** Overshoots the end a little, then settles back onto it. */
  BACK_OUT
}
