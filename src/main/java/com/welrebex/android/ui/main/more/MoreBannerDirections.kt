/*
 * Produces navigation directions for a banner-style alert dialog and an argument-free step to
 * ActionIds.toDetails. create hands its whole parameter list to AppDirections.alertDialog, which
 * does any dialog building and argument packing. The class keeps no state of its own.
 */
package com.welrebex.android.ui.main.more

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ActionIds
import app.resources.AppDirections

/**
 * The abstract class has a private constructor, so it can never be instantiated, and callers reach
 * it only through the companion functions.
 */
public abstract class MoreBannerDirections private constructor() {
  public companion object {
    /**
     * Arguments are forwarded by position in declaration order, so alertDialog sees each one by
     * slot and not by name; for example, bannerMessage fills the third slot and bannerButton the
     * eleventh. Adding, removing or reordering a parameter shifts every later value into another
     * slot. Many neighbours share the Int type, so such a shift still compiles. An omitted
     * argument reaches alertDialog as the default written here, such as Int.MIN_VALUE for each
     * color or -1 for extraLimit.
     */
    public fun create(
      bannerTitle: Int = 0,
      title: String? = null,
      bannerMessage: Int = 0,
      subtitle: String? = null,
      iconRes: Int = 0,
      icon: Bitmap? = null,
      iconSize: Int = 0,
      visible: Boolean = true,
      primaryColor: Int = Int.MIN_VALUE,
      primaryAlpha: Int = 0,
      bannerButton: Int = 0,
      primaryLabel: String? = null,
      secondaryRes: Int = 0,
      secondaryColor: Int = Int.MIN_VALUE,
      secondaryAlpha: Int = 0,
      secondaryTint: ColorStateList? = null,
      secondaryPadding: Int = 0,
      secondaryMargin: Int = 0,
      badgeLabel: String? = null,
      badgeRes: Int = 0,
      badgeColor: Int = Int.MIN_VALUE,
      badgeAlpha: Int = 0,
      badgeTint: ColorStateList? = null,
      badgePadding: Int = 0,
      badgeMargin: Int = 0,
      footerLabel: String? = null,
      footerColor: Int = Int.MIN_VALUE,
      footerAlpha: Int = 0,
      footerPadding: Int = 0,
      footerTint: ColorStateList? = null,
      footerMargin: Int = 0,
      footerVisible: Boolean = true,
      extraRes: Int = 0,
      extraNames: Array<String>? = null,
      extraCount: Int = 0,
      extraLabels: Array<String>? = null,
      extraFlags: BooleanArray? = null,
      extraIndex: Int = 0,
      extraValues: Array<String>? = null,
      extraLimit: Int = -1,
      extraOffset: Int = 0,
      extraBundle: Bundle? = null,
      extraFlagsInt: Int = 0,
    ):
        NavDirections = AppDirections.alertDialog(bannerTitle, title,
        bannerMessage, subtitle, iconRes, icon, iconSize, visible, primaryColor,
        primaryAlpha, bannerButton, primaryLabel, secondaryRes, secondaryColor,
        secondaryAlpha, secondaryTint, secondaryPadding, secondaryMargin, badgeLabel,
        badgeRes, badgeColor, badgeAlpha, badgeTint, badgePadding, badgeMargin,
        footerLabel, footerColor, footerAlpha, footerPadding, footerTint,
        footerMargin, footerVisible, extraRes, extraNames, extraCount, extraLabels,
        extraFlags, extraIndex, extraValues, extraLimit, extraOffset, extraBundle,
        extraFlagsInt)

    /**
     * Carries only the action id and passes no arguments to the destination.
     */
    public fun toDetails(): NavDirections = ActionOnlyNavDirections(ActionIds.toDetails)
  }
}
