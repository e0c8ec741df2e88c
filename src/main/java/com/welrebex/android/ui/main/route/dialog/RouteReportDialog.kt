/*
 * Shows a report screen that previews whatever the navigation arguments hold: a full-size photo, a
 * single route row, or both. The route is shown through the shared RouteAdapter, built by an
 * injected factory and fed a one-item PagingData. The comment typed by the user is added to the
 * result bundle in prepareResultBundle. The image load is cancelled in onDestroyView.
 */
package com.welrebex.android.ui.main.route.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import androidx.paging.PagingData
import androidx.paging.map
import app.route.args.Hilt_RouteReportDialog
import app.route.args.RouteReportDialogArgs
import app.util.viewBinding
import coil.load
import com.welrebex.android.R
import com.welrebex.android.data.model.Folder
import com.welrebex.android.data.repository.RouteThumbnailRepository
import com.welrebex.android.databinding.DialogRouteReportBinding
import com.welrebex.android.ui.common.adapter.RouteAdapter
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject

@AndroidEntryPoint
class RouteReportDialog : Hilt_RouteReportDialog(), RouteAdapter.RouteActionListener {

    private val bindingReport by viewBinding(DialogRouteReportBinding::bind)
    private val viewModel: RouteReportDialogArgs by navArgs()

    @Inject
    lateinit var routeAdapterFactory: RouteAdapter.RouteAdapterFactory

    @Inject
    lateinit var thumbnailRepository: RouteThumbnailRepository

    private var reportDisposable: Disposable? = null
    private var photoRequest: coil.request.Disposable? = null

    /**
     * The view is inflated here because bindingReport only binds the root it is given and does not
     * inflate a layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.dialog_route_report, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        reportDisposable?.dispose()
        // Cancelling the image load here stops a pending request from writing into the destroyed
        // view.
        photoRequest?.dispose()
    }

    override fun prepareResultBundle(bundle: Bundle): Bundle {
        return bundle.apply {
            // A blank entry is stored as null, so an input of only spaces gives no comment.
            putString(RESULT_BUNDLE_KEY_COMMENT, bindingReport.inputText.text?.toString()?.takeIf { it.isNotBlank() })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each preview stays hidden when its argument is null.
        bindingReport.recyclerView.isVisible = viewModel.route != null
        bindingReport.photo.isVisible = viewModel.media != null

        // Inside apply, this is the URL string, so the photo loads only when both the media and
        // its URL are non-null.
        viewModel.media?.urlFullImage?.apply {
            photoRequest = bindingReport.photo.load(this) {
                allowHardware(false)
            }
        }

        viewModel.route?.let { route ->
            bindingReport.recyclerView.adapter = routeAdapterFactory.create(thumbnailRepository, route.type, listener = this).apply {
                // Submitting against viewLifecycleOwner's lifecycle stops the paging data when the
                // view is destroyed.
                submitData(
                    viewLifecycleOwner.lifecycle,
                    PagingData.from(listOf(route)).map { RouteAdapter.Item.RouteItem(it) },
                )
            }
        }
    }

    // The route's row only shows what is reported.
    override fun onRouteClick(id: Long, view: View) {}
    override fun onRouteDelete(id: Long, view: View) {}
    override fun onRouteHighlighted(id: Long, view: View) {}
    override fun onFolderDelete(id: Long, view: View) {}
    override fun onFolderClick(folder: Folder, view: View) {}

    companion object {
        const val RESULT_BUNDLE_KEY_COMMENT = "comment"
    }
}
