/*
 * Finds the view that the toolbar's action menu shows for a menu item id. It returns null when
 * there is no ActionMenuView child, or no ActionMenuItemView with that id, such as for an item not
 * shown in the bar.
 */
package app.util

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children

fun Toolbar.findMenuItemView(@IdRes itemId: Int): View? =
    children.firstOrNull { it is ActionMenuView }?.let {
        (it as ViewGroup).children.firstOrNull { view ->
            view is ActionMenuItemView && view.itemData?.itemId == itemId
        }
    }
