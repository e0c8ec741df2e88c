/*
 * Registers a fragment result listener on key "buttonClick" plus id, tied to the activity's
 * lifecycle, and ignores the result bundle.
 */
package app.ui.map

import androidx.appcompat.app.AppCompatActivity

fun AppCompatActivity.setButtonClickListener(
    id: Int,
    listener: () -> Unit
) = supportFragmentManager.setFragmentResultListener(
    "buttonClick$id", this
) { _, _ -> listener() }
