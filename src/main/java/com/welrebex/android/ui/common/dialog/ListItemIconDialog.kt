package com.welrebex.android.ui.common.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.TextViewCompat

/**
 * The AlertDialog of the icon lists (activity picker, icon list preferences): its rows show each
 * item's icon before the text, and the argument "neutralButtonColor" colours the neutral button.
 */
abstract class ListItemIconDialog : AlertDialog(), DialogInterface.OnMultiChoiceClickListener {

    /** The multi-choice items a subclass put in [arguments], if any. */
    fun getMultiChoiceItems(arguments: Bundle): Array<CharSequence>? = arguments.getCharSequenceArray("multiChoiceItems")

    override fun onClick(dialog: DialogInterface, which: Int, isChecked: Boolean) {
    }

    override fun onShow(dialog: DialogInterface) {
        super.onShow(dialog)
        arguments?.takeIf { it.containsKey("neutralButtonColor") }?.let {
            (dialog as? androidx.appcompat.app.AlertDialog)?.getButton(DialogInterface.BUTTON_NEUTRAL)
                ?.setTextColor(it.getInt("neutralButtonColor"))
        }
    }

    /** Rows of [items] (text, icon resource or null) in [layout], the icon tinted with [tintColor]. */
    class IconListAdapter(
        context: Context,
        layout: Int,
        private val textViewId: Int,
        private val items: List<Pair<CharSequence, Int?>>,
        private val tintColor: Int?,
    ) : ArrayAdapter<CharSequence>(context, layout, textViewId, items.map { it.first }) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            super.getView(position, convertView, parent).also { row ->
                val icon = items[position].second?.takeIf { it != 0 }
                    ?.let { AppCompatResources.getDrawable(context, it)?.mutate() }
                tintColor?.let { icon?.setTint(it) }
                (row.findViewById<TextView>(textViewId) ?: row as? TextView)?.let {
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(it, icon, null, null, null)
                }
            }
    }
}
