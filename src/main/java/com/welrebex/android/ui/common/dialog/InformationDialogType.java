/*
 * Three dialog kinds, each with a title string id, a title icon id and a Material theme color
 * attribute. TIPS reuses the INFORMATION title and differs only in icon and color.
 */
package com.welrebex.android.ui.common.dialog;

import kotlin.enums.EnumEntries;

import app.resources.DrawableIds;

import app.resources.StringResources;

@SuppressWarnings("MagicNumber")
public enum InformationDialogType {

  INFORMATION(
      StringResources.title_information,
      DrawableIds.ic_information,
      com.google.android.material.R.attr.colorPrimary),
  TIPS(
      StringResources.title_information,
      DrawableIds.ic_tips,
      com.google.android.material.R.attr.colorSecondary),
  ALERT(
      StringResources.title_alert,
      DrawableIds.ic_alert,
      com.google.android.material.R.attr.colorError),
  ;

  private final int titleRes;
  private final int titleIconRes;
  /**
   * A theme attribute id, not a color value, so it has to be resolved against the current theme
   * before use.
   */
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
   * Built once from values(), so getEntries lists the constants in declaration order.
   */
  private static final EnumEntries<InformationDialogType> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

  public static EnumEntries<InformationDialogType> getEntries() {
    return entries;
  }
}
