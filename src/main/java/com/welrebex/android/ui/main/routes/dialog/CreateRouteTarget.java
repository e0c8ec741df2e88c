/*
 * Enumerates the two ways to start a route, drawing from the map or importing GPX, each bound to
 * Android resource ids passed to the constructor.
 */
package com.welrebex.android.ui.main.routes.dialog;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.resources.DrawableIds;
import app.resources.StringResources;

/**
 * Icon, name, and description for a create-route action.
 */
public enum CreateRouteTarget {
  FROM_MAP(
    DrawableIds.fromMapIcon,
    StringResources.fromMapName,
    StringResources.fromMapDescription
  ),
  FROM_GPX(
    DrawableIds.fromGpxIcon,
    StringResources.fromGpxName,
    StringResources.fromGpxDescription
  );

  /**
   * Built once from values() when the class loads, so getEntries() returns the same read-only list
   * on every call, in declaration order: FROM_MAP, then FROM_GPX.
   */
  private static final EnumEntries<CreateRouteTarget> ENTRIES = EnumEntriesKt.enumEntries(values());

  private final int iconRes;

  private final int nameRes;

  private final int descriptionRes;

  /**
   * The arguments are stored as given, so each constant's list must follow the order icon, name,
   * description.
   */
  CreateRouteTarget(int iconRes, int nameRes, int descriptionRes) {
    this.iconRes = iconRes;
    this.nameRes = nameRes;
    this.descriptionRes = descriptionRes;
  }

  public static EnumEntries<CreateRouteTarget> getEntries() {
    return ENTRIES;
  }

  public final int getDescriptionRes() {
    return descriptionRes;
  }

  public final int getIconRes() {
    return iconRes;
  }

  public final int getNameRes() {
    return nameRes;
  }
}
