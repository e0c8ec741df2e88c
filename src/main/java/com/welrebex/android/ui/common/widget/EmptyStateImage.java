/*
 * Nine fixed image choices for an empty state, in the order that values() and ordinal() follow.
 */
package com.welrebex.android.ui.common.widget;

public enum EmptyStateImage
{
    BINOCULARS_MAN,
    BOX,
    CAMERA,
    MAIL,
    MAP,
    NETWORK,
    SEARCH,
    HIKER,
    ERROR;
}
