/*
 * Five route editing fields, each with a title string id. getEntries returns them in declaration
 * order.
 */
package com.welrebex.android.ui.common.dialog;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import androidx.annotation.NonNull;

import app.resources.StringResources;

public enum RouteEditSaveEntryType {

  NAME(StringResources.route_name),
  ACTIVITY(StringResources.activity_type),
  PRIVATE(StringResources.route_private),
  DESCRIPTION(StringResources.route_edit_description),
  PHOTOS(StringResources.route_add_photos),
  ;

  private final int titleRes;

  RouteEditSaveEntryType(
      int titleRes
  ) {
    this.titleRes = titleRes;
  }

  public final int getTitleRes() {
    return titleRes;
  }

  /**
   * A raw EnumEntries, so callers see untyped elements and must cast to RouteEditSaveEntryType.
   */
  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

  @NonNull
  public static EnumEntries getEntries() {
    return entries;
  }
}
