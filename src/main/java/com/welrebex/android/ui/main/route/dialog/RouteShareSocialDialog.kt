/*
 * Builds a shareable card for a route and lets the user pick which photo it shows. The route from
 * the navigation args fills the location text, activity labels, both elevation profiles and the
 * distance and ascent text. The view model's thumbnail media is put in front of the route's own
 * media in a list. Tapping an item sets the view model's selected photo. Every attached row
 * observes that selection to mark itself, and the fragment observes it to load the full image into
 * the card. Sharing draws shareContent1080 to a JPEG in the cache directory and opens a share
 * chooser.
 */
package com.welrebex.android.ui.main.route.dialog

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ShareCompat
import androidx.core.view.drawToBitmap
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import app.route.args.RoutePhotoViewModel
import app.route.args.RouteShareSocialDialogArgs
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import app.util.formatDistance
import app.util.formatElevation
import app.util.navigateUpFromFragment
import app.util.sanitizeFileName
import app.util.toProviderUri
import app.util.viewBinding
import coil.ImageLoader
import coil.load
import coil.request.Disposable
import coil.request.ImageRequest
import coil.target.Target
import com.welrebex.android.R
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.databinding.DialogRouteShareSocialBinding
import app.ui.binding.ImagePairBinding
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint
class RouteShareSocialDialog : Hilt_RouteShareSocialDialog(R.layout.dialog_route_share_social) {

    private val binding: DialogRouteShareSocialBinding by viewBinding(DialogRouteShareSocialBinding::bind)
    private val args: RouteShareSocialDialogArgs by navArgs()
    private val viewModel: RoutePhotoViewModel by viewModels()

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Holds the full-image load in flight, so a new selection can dispose it first and an older,
     * slower load cannot overwrite the newer picture.
     */
    private var photoRequest: Disposable? = null

    private inner class MediaAdapter(data: MutableList<Media>) : BaseListAdapter<Media>(data) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val binding = ImagePairBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return MediaViewHolder(binding)
        }
    }

    /**
     * firstImage shows the thumbnail, and secondImage is shown only while this item is the
     * selected photo.
     */
    private inner class MediaViewHolder(private val binding: ImagePairBinding) : BaseViewHolder(binding.root) {
        override fun bind() {
            getItem<Media>()?.let {
                binding.firstImage.load(it.urlThumbnail) {
                    error(R.drawable.placeholder_image)
                    allowHardware(false)
                }
                binding.root.setOnClickListener(::onItemClick)
            }
        }

        /**
         * observeForever is not tied to a lifecycle, so it is paired with detach to stop
         * off-screen rows from being updated or leaked; on re-attach LiveData delivers the current
         * value, so a recycled row refreshes its mark.
         */
        override fun onViewAttachedToWindow(v: View) {
            super.onViewAttachedToWindow(v)
            viewModel.selectedPhotoLive.observeForever(mediaObserver)
        }

        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)
            viewModel.selectedPhotoLive.removeObserver(mediaObserver)
        }

        private fun onItemClick(v: View) {
            viewModel.setSelectedPhoto(getItem<Media>())
        }

        /**
         * One observer instance per holder, because removeObserver needs the same object that was
         * added.
         */
        private val mediaObserver = Observer { media: Media? ->
            bindSelection(media)
        }

        /**
         * If the selection equals this row's item, the overlay shows and the row is disabled, so a
         * disabled view ignores a second tap on the already selected photo.
         */
        private fun bindSelection(media: Media?) {
            binding.secondImage.isVisible = media == getItem<Media>()
            binding.root.isEnabled = media != getItem<Media>()
        }
    }

    private fun onCloseButtonClick(view: View) {
        navigateUpFromFragment()
    }

    private fun onShareClick(view: View) {
        shareImage()
    }

    private fun shareImage() {
        // A null route name gives "null.jpg" through Kotlin string concatenation, and sharing the
        // same route again overwrites the earlier file.
        val image = File(requireContext().cacheDir, args.route.name?.sanitizeFileName() + ".jpg")
        try {
            // use closes the stream even if drawing or compressing throws; JPEG quality is 100.
            FileOutputStream(image).use { stream ->
                binding.shareContent1080.drawToBitmap().compress(Bitmap.CompressFormat.JPEG, 100, stream)
            }

            // The cache file is passed as a provider URI so the receiving app can read it.
            ShareCompat.IntentBuilder(requireContext())
                .setStream(image.toProviderUri())
                .setType("image/jpg")
                .setChooserTitle(R.string.share)
                .startChooser()
        } catch (@Suppress("SwallowedException") e: Exception) {
            // Any failure while writing or launching the chooser is only logged, with no feedback
            // to the user.
            Timber.e(e)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.headerLayout.setOnCloseButtonClickListener(::onCloseButtonClick)
        binding.actionButton.setOnClickListener(::onShareClick)
        // Falls back from a non-blank subAdminArea to the location name, then to empty; with no
        // start location at all the footer reads ", ".
        val region = args.route.startLocation?.subAdminArea?.takeIf { it.isNotBlank() }
            ?: args.route.startLocation?.name.orEmpty()
        val country = args.route.startLocation?.country.orEmpty()
        val footer = "$region, $country"
        binding.statusText.text = footer
        binding.footerText.text = footer
        // Matched by id; if no entry matches, both labels keep their layout defaults.
        val activity = RouteActivity.entries.find { it.id == args.route.activity?.id }
        activity?.let { act ->
            binding.minValueText.setCompoundDrawablesRelativeWithIntrinsicBounds(act.iconRes, 0, 0, 0)
            binding.maxValueText.setCompoundDrawablesRelativeWithIntrinsicBounds(act.iconRes, 0, 0, 0)
            binding.minValueText.text = getString(act.nameRes)
            binding.maxValueText.text = getString(act.nameRes)
        }

        binding.profileChart.systemUnit = viewModel.getSystemUnit()
        binding.profileChartSecondary.systemUnit = viewModel.getSystemUnit()
        binding.profileChart.route = args.route
        binding.profileChart.showRoadClasses = false
        binding.profileChartSecondary.route = args.route
        binding.profileChartSecondary.showRoadClasses = false

        // A missing length or ascent is shown as zero; gradeText and distanceText get the same
        // "distance • gain" text.
        val distance = (args.route.length ?: 0L).toDouble().formatDistance(viewModel.getSystemUnit())
        val elevationGain = (args.route.elevation?.ascent?.toDouble() ?: 0.0).formatElevation(viewModel.getSystemUnit())
        binding.gradeText.text = "%s • %s".format(
            distance,
            elevationGain
        )
        binding.distanceText.text = "%s • %s".format(
            distance,
            elevationGain
        )

        // Each emission rebuilds the adapter with the new media at index 0, and it is
        // auto-selected only when the view model holds no selection yet.
        viewModel.getThumbnailMedia().observe(viewLifecycleOwner) { media ->
            // The new media is shown first, ahead of the route's own media
            val items = args.route.medias.orEmpty().toMutableList()
            items.add(0, media)
            binding.itemList.adapter = MediaAdapter(items)
            if (viewModel.getSelectedPhoto() == null) viewModel.setSelectedPhoto(media)
        }
        viewModel.selectedPhotoLive.observe(viewLifecycleOwner) { media ->
            photoRequest?.dispose()
            binding.loadingIndicator.show()
            binding.actionButton.isEnabled = false
            if (media == null) return@observe

            val request = ImageRequest.Builder(requireContext())
                .data(media.urlFullImage ?: media.urlThumbnail)
                .allowHardware(false)
                .target(
                    object : Target {
                        // On error the loader hides but sharing stays disabled.
                        override fun onError(image: Drawable?) {
                            binding.loadingIndicator.hide()
                        }

                        override fun onStart(placeholder: Drawable?) = Unit
                        override fun onSuccess(image: Drawable) {
                            binding.loadingIndicator.hide()
                            binding.actionButton.isEnabled = true
                            binding.startIcon.setImageDrawable(image)
                            binding.endIcon.setImageDrawable(image)
                        }
                    }
                ).build()
            photoRequest = imageLoader.enqueue(request)
        }
    }
}
