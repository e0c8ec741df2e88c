/*
 * Base for list rows whose subclasses must supply a loader, a label view and an optional action
 * button.
 */
package app.ui.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrebex.android.ui.common.widget.Loader

abstract class ListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val loader: Loader
    abstract val labelView: TextView
    abstract val actionView: androidx.appcompat.widget.AppCompatButton?
}
