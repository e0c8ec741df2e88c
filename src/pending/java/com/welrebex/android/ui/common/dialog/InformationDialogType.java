package com.welrebex.android.ui.common.dialog;

import F7.a_2;

import app.resources.DrawableIds;

import app.resources.StringResources;

@SuppressWarnings("MagicNumber")
public enum InformationDialogType {

  /**
   * Each constant pairs a title string, a title icon and a color attribute; INFORMATION and TIPS
   * share one title.
   */
  INFORMATION(
      StringResources.title_information,
      DrawableIds.ic_information,
      M2.c_2.t),
  TIPS(
      StringResources.title_information,
      DrawableIds.ic_tips,
      M2.c_2.E),
  ALERT(
      StringResources.title_alert,
      DrawableIds.ic_alert,
      M2.c_2.p),
  ;

  private final int titleRes;
  private final int titleIconRes;
  private final int colorAttr;

  InformationDialogType(int titleRes, int titleIconRes, int colorAttr) {
    this.titleRes = titleRes;
    this.titleIconRes = titleIconRes;
    this.colorAttr = colorAttr;
  }

  public final int getColorAttr() {
    return colorAttr;
  }

  public final int getTitleIconRes() {
    return titleIconRes;
  }

  public final int getTitleRes() {
    return titleRes;
  }

  /**
   * Built once from values() at class load; getEntries returns this same instance every call.
   */
  private static final a_2 entries = F7.b_2.a(values());

  public static a_2 getEntries() {
    return entries;
  }
}
