package com.welrebex.android.ui.common.widget

import app.resources.DrawableIds
import app.resources.StringResources
import com.google.android.material.R

/**
 * The InformationCard's kinds (the `type` layout attribute, by index): the theme colours of the
 * card, its title and its text, and the default title and icon.
 */
enum class InformationCardType(
    val colorBackgroundAttr: Int,
    val colorTitleAttr: Int,
    val colorTextAttr: Int,
    val titleRes: Int,
    val titleIconRes: Int,
) {
    INFORMATION(R.attr.colorPrimary, R.attr.colorOnPrimary, R.attr.colorOnPrimary, StringResources.title_information, DrawableIds.ic_information),
    TIPS(R.attr.colorSecondary, R.attr.colorOnSecondary, R.attr.colorOnSecondary, StringResources.title_information, DrawableIds.ic_tips),
}
