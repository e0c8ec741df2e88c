/*
 * Shows a route's photos as a list of thumbnails, using the route view model shared across the
 * route navigation graph. Each refresh result from that view model goes to a list adapter, which
 * scrolls the list to the top when the photos change. An empty-state view shows a placeholder
 * title that depends on whether this is a route and whether the user owns it. Tapping a thumbnail
 * opens the photo viewer with a request code, and a photo-removed result carrying that code on the
 * parent fragment triggers a route refresh.
 */
package app.route.photos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import coil.load
import coil.request.Disposable
import app.resources.AppDirections
import com.welrebex.android.R
import com.welrebex.android.data.model.Media
import com.welrebex.android.databinding.FragmentRoutePhotosBinding
import com.welrebex.android.ui.main.route.RouteFragment
import com.welrebex.android.ui.main.route.RouteViewModel
import app.ui.binding.TwoImageBinding
import com.welrebex.android.ui.common.fragment.setPhotoRemovedListener
import com.welrebex.android.ui.common.widget.EmptyStateImage
import dagger.hilt.android.AndroidEntryPoint
import kotlin.random.Random
import app.loadstate.dispatch
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import app.util.navigateFromFragment
import app.util.viewBinding

@AndroidEntryPoint
class RoutePhotosFragment : Fragment(R.layout.fragment_route_photos) {

    private val binding by viewBinding { FragmentRoutePhotosBinding.bind(it) }

    private val viewModel: RouteViewModel by hiltNavGraphViewModels(R.id.route_nav_graph)

    companion object {
        // Drawn once when the companion is initialised, so every instance of this fragment uses
        // the same code for viewer navigation and for the removed listener.
        private val cameraRequestCode = Random.nextInt()
    }

    private fun updateEmptyState() {
        // The owner of a route gets the creator text and anyone else gets the visitor text;
        // anything that is not a route gets the walk text.
        binding.emptyState.applyState(
            image = EmptyStateImage.CAMERA,
            title = when {
                viewModel.isRoute && viewModel.isRouteOwner() ->
                    R.string.route_photos_placeholder_creator
                viewModel.isRoute && !viewModel.isRouteOwner() ->
                    R.string.route_photos_placeholder_visitor
                else -> R.string.walk_photos_placeholder
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Refresh the route when a result arrives for this request code
        parentFragment?.let { parent ->
            parent.setPhotoRemovedListener(cameraRequestCode) {
                viewModel.triggerRouteRefresh()
            }
        }

        // Runs only if the root has a LayoutTransition, and keeps its animations from spreading to
        // ancestor views.
        binding.root.layoutTransition?.setAnimateParentHierarchy(false)

        // Create the adapter
        val adapter = PhotoAdapter()
        binding.recyclerView.adapter = adapter

        // A user change can change ownership, so the placeholder title is recomputed.
        viewModel.userLiveData.observe(viewLifecycleOwner, Observer { updateEmptyState() })

        viewModel.routeRefreshLiveData.observe(viewLifecycleOwner, Observer { state ->
            state.dispatch { route ->
                val medias = route.medias.orEmpty()
                // Scroll back to the top when the photo list changed
                val scrollToTop = adapter.currentList != medias.toList()
                // The scroll runs in the commit callback, after the diff has been applied, so
                // position 0 exists.
                adapter.submitList(medias.toList()) {
                    if (scrollToTop) {
                        binding.recyclerView.scrollToPosition(0)
                    }
                }
                // A null medias list becomes empty through orEmpty, which also shows the empty
                // state.
                binding.emptyState.isVisible = medias.isEmpty()
                updateEmptyState()
            }
        })
    }

    /**
     * On each resume the parent header is synced to this list's scroll state; nothing happens if
     * the parent is not a RouteFragment.
     */
    override fun onResume() {
        super.onResume()

        (parentFragment as? RouteFragment)?.binding?.headerLayout?.updateScrollState(binding.recyclerView)
    }

    /**
     * Photo thumbnail view holder
     */
    private inner class PhotoViewHolder(private val binding: TwoImageBinding) :
        BaseViewHolder(binding.root) {

        /**
         * [Disposable] associated to this [PhotoViewHolder]. Downloading into the views
         * is cancelled when [PhotoViewHolder] is detached from the window.
         */
        private var imageRequest: Disposable? = null

        init {
            // Only the left image is used, so the right one is hidden once when the holder is
            // created.
            binding.rightImage.isVisible = false

            binding.leftImage.setOnClickListener {
                // Passes a snapshot of the adapter's current list with this holder's position as
                // the start index, plus the request code that lets a removal come back as a
                // refresh.
                navigateFromFragment(
                    directions = AppDirections.photoViewerFragment(
                        routeType = viewModel.args.routeType,
                        routeOrTraceId = viewModel.route?.id ?: 0,
                        isOwner = viewModel.isRouteOwner(),
                        photos = (this@RoutePhotosFragment.binding.recyclerView.adapter as PhotoAdapter).currentList.toTypedArray(),
                        currentIndex = adapterPosition,
                        requestCode = cameraRequestCode
                    )
                )
            }
        }

        override fun bind() {
            (getItem() as Media?)?.let { photo ->
                binding.leftImage.transitionName = photo.id?.toString()
                // A recycled holder drops its previous load before starting a new one, so an older
                // thumbnail cannot land in the view.
                imageRequest?.dispose()
                imageRequest = binding.leftImage.load(photo.urlThumbnail) {
                    crossfade(enable = false)
                    placeholder(R.drawable.photo_placeholder)
                    // The memory cache is keyed by thumbnail URL, not by photo id.
                    memoryCacheKey(photo.urlThumbnail)
                }
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)

            // The flag is true only when a request exists and was not yet disposed; a null request
            // gives false.
            reloadOnAttach = imageRequest?.isDisposed == false
            imageRequest?.dispose()
        }
    }

    /**
     * [PhotoViewHolder] items adapter
     */
    private inner class PhotoAdapter : BaseListAdapter<Media>(
        diffCallback = object : DiffUtil.ItemCallback<Media>() {
            /**
             * Items with equal ids, including two null ids, count as the same photo.
             */
            override fun areItemsTheSame(oldItem: Media, newItem: Media): Boolean =
                oldItem.id == newItem.id

            /**
             * Only a changed thumbnail URL rebinds an existing item.
             */
            override fun areContentsTheSame(oldItem: Media, newItem: Media): Boolean =
                oldItem.urlThumbnail == newItem.urlThumbnail
        }
    ) {
        // The view is inflated without attaching it, because RecyclerView attaches holder views
        // itself.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PhotoViewHolder(
                binding = TwoImageBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
    }
}
