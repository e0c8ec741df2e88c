package adapters

import android.view.View
import adapter.BaseViewHolder
import androidx.recyclerview.widget.RecyclerView
import com.welrebex.android.data.model.Media

/**
 * The photo viewer's pages: one [Media] a page, shown by a [MediaViewHolder]'s loadImage();
 * removeItem takes a deleted photo out of [items].
 */
abstract class BaseMediaAdapter(val items: MutableList<Media>) : RecyclerView.Adapter<BaseMediaAdapter.MediaViewHolder>() {

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        holder.photo = items[position]
        holder.loadImage()
    }

    fun removeItem(media: Media) {
        val index = items.indexOf(media)
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    abstract class MediaViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /** The photo this page shows. */
        var photo: Media? = null

        abstract fun loadImage()

        /** A page binds by loading its photo (so a load cancelled on detach starts again on attach). */
        override fun bind() = loadImage()
    }
}
