package com.welrebex.android.ui.common.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The dialogs built on a MaterialAlertDialogBuilder, and the destination of AppDirections.alertDialog:
 * the builder gets the title, message, buttons and items of the arguments, then [configureBuilder].
 * A click is sent to the caller as the fragment result "clickPositive", "clickNegative",
 * "clickNeutral" or "clickItem" (with "clickItemIndex") followed by the request code, with the
 * "extras" argument; a tick in the multi-choice list as "clickMultiChoice" (index and "isChecked"),
 * the dialog staying open.
 */
open class AlertDialog : AppCompatDialogFragment(), DialogInterface.OnClickListener, DialogInterface.OnShowListener,
    DialogInterface.OnMultiChoiceClickListener {

    val requestCode: Int get() = arguments?.getInt("requestCode") ?: 0

    /** Sent with every result under "resultCode". */
    var resultCode: Int = 0

    /** The result: the "extras" argument, with the result code. */
    fun createResultBundle(): Bundle =
        Bundle(arguments?.getBundle("extras") ?: Bundle()).apply { putInt("resultCode", resultCode) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = MaterialAlertDialogBuilder(requireContext())
        configureBuilder(builder)
        // Multi-choice items a subclass puts in the arguments while it configures the builder.
        arguments?.getCharSequenceArray("multiChoiceItems")?.let { items ->
            builder.setMultiChoiceItems(items, arguments?.getBooleanArray("multiChoiceCheckedItems"),
                this as? DialogInterface.OnMultiChoiceClickListener)
        }
        isCancelable = arguments?.getBoolean("cancelable", true) ?: true
        return builder.create().also { it.setOnShowListener(this) }
    }

    protected open fun configureBuilder(builder: MaterialAlertDialogBuilder) {
        val args = arguments ?: return
        text(args, "title")?.let { builder.setTitle(it) }
        text(args, "message")?.let { builder.setMessage(it) }
        text(args, "positiveButton")?.let { builder.setPositiveButton(it, this) }
        text(args, "negativeButton")?.let { builder.setNegativeButton(it, this) }
        text(args, "neutralButton")?.let { builder.setNeutralButton(it, this) }
        args.getStringArray("items")?.let { builder.setItems(it, this) }
        args.getStringArray("singleChoiceItems")?.let {
            builder.setSingleChoiceItems(it, args.getInt("singleChoiceCheckedItem", -1), this)
        }
    }

    /** The text argument [key], or the string resource of [key]Res. */
    private fun text(args: Bundle, key: String): String? =
        args.getString(key) ?: args.getInt(key + "Res").takeIf { it != 0 }?.let { getString(it) }

    override fun onShow(dialog: DialogInterface) {
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        val result = createResultBundle()
        val key = when (which) {
            DialogInterface.BUTTON_POSITIVE -> "clickPositive"
            DialogInterface.BUTTON_NEGATIVE -> "clickNegative"
            DialogInterface.BUTTON_NEUTRAL -> "clickNeutral"
            else -> "clickItem".also { result.putInt("clickItemIndex", which) }
        }
        // Closed at once, before the result: a screen that the result opens (an error dialog) is not popped with it.
        val manager = parentFragmentManager
        dismissNow()
        manager.setFragmentResult(key + requestCode, result)
    }

    override fun onClick(dialog: DialogInterface, which: Int, isChecked: Boolean) {
        val result = createResultBundle().apply {
            putInt("clickItemIndex", which)
            putBoolean("isChecked", isChecked)
        }
        setFragmentResult("clickMultiChoice$requestCode", result)
    }
}
