/*
 * Shows a dialog that lists share targets and acts on the chosen one. When the arguments carry a
 * trace, the list holds the configured applications plus three built-in rows: GPX file export,
 * publish (only for unpublished traces) and social. Without a trace, it lists the exportable
 * applications so the user can connect or disconnect them. Row taps in ShareTargetViewHolder
 * either start activities for a result (request 15 or 234), run the GPX download, or post events
 * on the Otto bus. The @Subscribe handlers get the outcomes, close the shared progressDialog, and
 * update the list or show an error.
 */
package com.welrebex.android.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.facebook.FacebookSdk
import com.google.android.gms.analytics.HitBuilders
import com.welrebex.android.WelreBexApplication
import com.welrebex.android.R
import com.welrebex.android.activities.TransferTraceActivity
import com.welrebex.android.api.ApiClient
import com.welrebex.android.api.events.ShareTargetDeleteEvent
import com.welrebex.android.api.events.UserTracePublishEvent
import com.welrebex.android.api.events.UserTraceShareTargetEvent
import com.welrebex.android.api.models.config.Config
import com.welrebex.android.api.models.config.ShareTarget
import com.welrebex.android.api.models.user.UserTrace
import com.welrebex.android.bus.BusProvider.bus
import com.welrebex.android.utils.ConfigUtils
import com.welrebex.android.utils.UserUtils
import com.welrebex.android.ui.main.MainActivity
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.FileOutputStream
import java.util.Locale

class ShareTargetDialog : AppCompatDialogFragment() {
    /**
     * Null means connection-management mode. Both the adapter rows and the click handling branch
     * on it, so it must be set before the adapter is built in onViewCreated.
     */
    var trace: UserTrace? = null
    lateinit var apiClient: ApiClient

    // Dialogs
    private var progressDialog: MaterialDialog? = null
    /**
     * Holds the pending GPX download so onDestroyView can cancel it.
     */
    private var gpxDisposable: Disposable? = null

    // The layout's views, looked up by id
    private val list get() = requireView().findViewById<RecyclerView>(R.id.list)
    private val title get() = requireView().findViewById<TextView>(R.id.title)
    private val progress_bar get() = requireView().findViewById<ProgressBar>(R.id.progress_bar)
    private val close_button get() = requireView().findViewById<View>(R.id.close_button)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_share_target_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        apiClient = ApiClient.getClient(requireContext())

        // Recycler view
        list.addItemDecoration(SimpleDividerItemDecoration(requireContext()))
        list.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // Only newInstance fills this argument. A dialog created any other way shows connection
        // management.
        trace = arguments?.getParcelable(EXTRA_TRACE)
        title.setText(if (trace != null) R.string.historic_dialog_share_title else R.string.settings_applications)
        val config: Config = ConfigUtils.getInstance(requireContext()).config
        // Copied into a new ArrayList so that adding rows here, and the adapter's removeAt later,
        // never change the list held by the config.
        var targets: MutableList<ShareTarget> = ArrayList(config.applicationsAvailable.getExportHistorics())
        if (trace != null) {
            // In trace mode, the exportable list is replaced by all configured applications, and
            // the built-in rows are appended after them.
            targets = ArrayList(ConfigUtils.getInstance(requireContext()).config.applications)
            val dropbox = ShareTarget()
            dropbox.name = getString(R.string.trace_transfer_fileapp)
            dropbox.description = getString(R.string.trace_transfer_alert_fileapp)
            dropbox.logoDrawable = R.drawable.ic_share_gpx
            // "dropbox", "welrebex" and "social" are marker values that onClick and the view
            // holder compare against. They must stay in sync with those checks.
            dropbox.redirectUrl = "dropbox"
            targets.add(dropbox)
            // The publish row is added only for unpublished traces. Its place, second to last
            // before the social row, is what onTracePublishSuccess relies on when it removes it.
            if (!trace!!.isPublished) {
                val welreBex = ShareTarget()
                welreBex.name = getString(R.string.app_name)
                welreBex.description =
                    getString(R.string.trace_transfer_app).replace("{app}", welreBex.name ?: "")
                welreBex.logoDrawable = R.drawable.ic_historic_share_welrebex
                welreBex.redirectUrl = "welrebex"
                targets.add(welreBex)
            }
            val social = ShareTarget()
            social.name = getString(R.string.share_socialnetworks_title)
            social.description = getString(R.string.share_socialnetworks_description)
            social.logoDrawable = R.drawable.ic_share_socialnetworks
            social.redirectUrl = "social"
            targets.add(social)
        }


        // List adapter
        list.adapter = ShareTargetAdapter(targets)

        // Tint the progress bar and hide it
        progress_bar.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.colorPrimary),
            PorterDuff.Mode.SRC_IN
        )
        // Hidden until shareFile starts a download.
        progress_bar.visibility = View.GONE

        // Clic handlers
        close_button.setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bus().register(this)
    }

    /**
     * onCreate already registers on the bus, so the first onResume
     * must not register again. Controlled by the "just created" boolean.
     */
    private var justCreated = true
    override fun onResume() {
        super.onResume()
        if (!justCreated) {
            bus().register(this)
        }
        justCreated = false
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onCreate or onResume. Events posted while the dialog is
        // paused reach no handler here.
        bus().unregister(this)
    }

    override fun onDestroyView() {
        // Cancels an unfinished GPX download so its callbacks do not run after the view is gone,
        // where requireView would throw.
        gpxDisposable?.dispose()
        super.onDestroyView()
    }


    /**
     * Dropbox - Export as GPX file
     */
    private fun shareFile() {
        progress_bar.visibility = View.VISIBLE
        // The response body is written to a cache file inside map. The UI callbacks below run on
        // the main thread through observeOn.
        gpxDisposable = apiClient.rxApiInterface.getHistoricGpx(trace!!.id)
            .map { responseBody ->
                val file = File(requireContext().cacheDir, trace!!.name.replace(" ", "_").replace("/", "_").toLowerCase(Locale.getDefault()) + ".gpx")
                // The nested use blocks close both the response body and the file stream, even
                // when a read or write throws.
                responseBody.use { FileOutputStream(file).use { outputStream ->
                    val buffer = ByteArray(4096)
                    var read = 0

                    // The lambda assigns the bytes read to read and returns them, so the loop
                    // stops at end of stream (-1). Each chunk of up to 4096 bytes is written as it
                    // arrives.
                    while ({ read = responseBody.byteStream().read(buffer); read }() != -1) {
                        outputStream.write(buffer, 0, read)
                    }
                    outputStream.flush()
                } }
                file
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file ->
                progress_bar.visibility = View.GONE
                // FileProvider resolves the authority built from the package name plus
                // ".provider". It throws if no provider with that authority covers the cache file.
                val uri = FileProvider.getUriForFile(requireContext(), FacebookSdk.getApplicationContext().packageName + ".provider", file)
                // The dialog is closed before the share chooser opens. The chooser is built from
                // the host activity, not from this fragment.
                dismissAllowingStateLoss()
                ShareCompat.IntentBuilder.from(requireActivity())
                    .addStream(uri)
                    .setType("*/*")
                    .startChooser()

                // The analytics event is sent only when the application object is a
                // WelreBexApplication. Otherwise the safe casts skip it.
                val mTracker = (context?.applicationContext as? WelreBexApplication)?.defaultTracker
                mTracker?.send(HitBuilders.EventBuilder().setCategory("Transfert historique").setAction("Export GPX").setLabel("export GPX").build())
            }, { throwable ->
                progress_bar.visibility = View.GONE
                // Any download or file error ends here, with the progress bar hidden and a generic
                // error dialog.
                MaterialDialog.Builder(requireContext())
                    .title(R.string.global_error_title)
                    .content(R.string.global_error_message)
                    .positiveText(R.string.global_ok)
                    .show()
            })
    }

    /**
     * EVENT - Public trace transfer
     */
    @Subscribe
    fun onTracePublishSuccess(success: UserTracePublishEvent.OnSuccess?) {
        // Closes the wait dialog that onClick opened before posting the event.
        if (progressDialog != null && progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        // Marking the trace published means a rebuilt list would no longer include the publish
        // row.
        trace!!.isPublished =
            true // The trace is now published on WelreBex.
        // Remove the publish row, which sits just before the last (social) row.
        if (list.adapter != null) {
            val adapter = list.adapter as ShareTargetAdapter
            // In trace mode the rows are the applications, the file row, the publish row and the
            // social row. With 3 applications there are 6 rows, and index 6 - 2 = 4 is the publish
            // row.
            adapter.removeAt(adapter.itemCount - 2)
        }
        Toast.makeText(requireContext(), R.string.trace_transfer_success, Toast.LENGTH_LONG).show()
    }

    @Subscribe
    fun onTracePublishFailed(failed: UserTracePublishEvent.OnFailed?) {
        if (progressDialog != null && progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        MaterialDialog.Builder(requireContext())
            .title(R.string.global_error_title)
            .content(R.string.global_error_message)
            .positiveText(R.string.global_ok)
            .show()
    }

    /**
     * EVENT - Application deleted
     */
    @Subscribe
    fun onShareTargetDelete(success: ShareTargetDeleteEvent.OnSuccess) {
        if (progressDialog != null && progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        // Removing the id from the user's connected set and then rebinding every row switches that
        // row's right icon back to the add icon.
        UserUtils.getInstance(FacebookSdk.getApplicationContext()).removeApplication(success.id)
        if (list.adapter != null) {
            list.adapter!!.notifyDataSetChanged()
        }
    }

    @Subscribe
    fun onShareTargetFailed(failed: ShareTargetDeleteEvent.OnFailed?) {
        if (progressDialog != null && progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        MaterialDialog.Builder(requireContext())
            .title(R.string.global_error_title)
            .content(R.string.global_error_message)
            .positiveText(R.string.global_ok)
            .show()
    }

    /**
     * EVENT - Transfer trace on application
     */
    @Subscribe
    fun onUserTraceShareTarget(success: UserTraceShareTargetEvent.OnSuccess) {
        if (progressDialog != null && progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        // If the config has no application with this id, no toast is shown, but the dialog still
        // closes.
        val application = ConfigUtils.getInstance(requireContext()).config.getApplication(
            success.id
        )
        if (application != null) {
            Toast.makeText(
                requireContext(),
                getString(R.string.trace_transfer_success_on_app).replace(
                    "{app}",
                    application.name ?: ""
                ),
                Toast.LENGTH_LONG
            ).show()
        }
        dismissAllowingStateLoss()
    }

    @Subscribe
    fun onUserTraceShareTargetFailed(failed: UserTraceShareTargetEvent.OnFailed) {
        if (progressDialog != null && progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        // The application may be null. Each special case below then falls through to the generic
        // error.
        val application = ConfigUtils.getInstance(FacebookSdk.getApplicationContext()).config.getApplication(
            failed.id
        )
        val applicationName = application?.name ?: ""

        // Special case - the application's access token was rejected.
        if (failed.customCode == 1 && application != null) {
            // The activity is captured now because the OK callback runs after
            // dismissAllowingStateLoss below has detached this fragment, when requireActivity
            // would throw.
            val hostActivity = requireActivity()
            MaterialDialog.Builder(requireContext())
                .title(R.string.global_error_title)
                .content(
                    getString(R.string.application_dialog_api_token_error).replace(
                        "{app}",
                        applicationName
                    )
                )
                .positiveText(R.string.global_ok)
                .onPositive { dialog, which ->
                    UserUtils.getInstance(FacebookSdk.getApplicationContext())
                        .removeApplication(application.id)
                    val applicationIntent =
                        Intent(hostActivity, MainActivity::class.java)
                    applicationIntent.putExtra(EXTRA_SHARE_TARGET, application)
                    // The request is started from the activity, so its result goes to the
                    // activity's onActivityResult and not to this fragment's.
                    hostActivity.startActivityForResult(applicationIntent, 15)
                }
                .show()
        } else if (failed.customCode == 2 && application != null) {
            // Code 2, for a known application, shows the duplicate-entry message.
            MaterialDialog.Builder(requireContext())
                .title(R.string.global_error_title)
                .content(
                    getString(R.string.application_dialog_duplicate_entry_error).replace(
                        "{app}",
                        applicationName
                    )
                )
                .positiveText(R.string.global_ok)
                .show()
        } else if (failed.customCode == 3 && application != null) {
            // Code 3, for a known application, shows the transfer-error message.
            MaterialDialog.Builder(requireContext())
                .title(R.string.global_error_title)
                .content(
                    getString(R.string.application_dialog_transfer_error).replace(
                        "{app}",
                        applicationName
                    )
                )
                .positiveText(R.string.global_ok)
                .show()
        } else { // Default case
            // Any other code, or any code whose application is unknown, gets the generic error.
            MaterialDialog.Builder(requireContext())
                .title(R.string.global_error_title)
                .content(R.string.global_error_message)
                .positiveText(R.string.global_ok)
                .show()
        }
        // The dialog closes in every failure case, while the error dialog stays on screen.
        dismissAllowingStateLoss()
    }

    // Request 15 is the connection screen (the MainActivity, where apps connect) and request 234 is
    // TransferTraceActivity. Any other code goes to the default handling.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 15) {
            if (resultCode == Activity.RESULT_OK) {
                // The connection screen returns the connected target under EXTRA_SHARE_TARGET. Its
                // id is added to the user's connected set so the row can switch to the connected
                // icon.
                val application = data?.getParcelableExtra<ShareTarget>(EXTRA_SHARE_TARGET)
                if (application != null) {
                    UserUtils.getInstance(requireContext())
                        .addApplication(application.id)
                }
                list.adapter?.notifyDataSetChanged()
            }
        } else if (requestCode == 234) {
            if (resultCode == Activity.RESULT_OK) {
                MaterialDialog.Builder(requireContext())
                    .title(R.string.historicconversion_dialog_success)
                    .positiveText(R.string.global_ok)
                    .show()
            }
            // After the transfer screen the dialog closes whatever the result. Only RESULT_OK
            // shows the success dialog first.
            dismissAllowingStateLoss()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /*
    * Helpers for list view
     */
    inner class ShareTargetAdapter(private val items: MutableList<ShareTarget>) :
        RecyclerView.Adapter<ShareTargetViewHolder>() {
        /**
         * Every row type uses the same layout. Rows differ only through the bound ShareTarget.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareTargetViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_trace_share_row, parent, false)
            return ShareTargetViewHolder(view)
        }

        override fun onBindViewHolder(holder: ShareTargetViewHolder, position: Int) {
            holder.data = items[position]
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Notifies only the removed position, so the following rows shift with an animation
         * instead of a full rebind.
         */
        fun removeAt(position: Int) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    inner class ShareTargetViewHolder(val containerView: View) :
        RecyclerView.ViewHolder(containerView) {
        private val name: TextView = containerView.findViewById(R.id.name)
        private val description: TextView = containerView.findViewById(R.id.description)
        private val logo: ImageView = containerView.findViewById(R.id.logo)
        private val right_icon: ImageView = containerView.findViewById(R.id.right_icon)
        /**
         * Binding happens in the setter. Assigning data rewrites the name, description, logo and
         * right icon of a recycled row.
         */
        var data: ShareTarget? = null
            set(shareTarget) {
                field = shareTarget
                name.text = shareTarget!!.name
                // Application rows in trace mode show the target's transfer description. The
                // file-export and social rows keep their plain description.
                description.text =
                    if (trace != null && shareTarget.redirectUrl != "dropbox" && shareTarget.redirectUrl != "social") shareTarget.getTransferDescription(
                        FacebookSdk.getApplicationContext()
                    ) else shareTarget.description
                // A network logo is loaded first. When a drawable resource is also set, that load
                // is issued last on the same ImageView and replaces the first.
                if (!TextUtils.isEmpty(shareTarget.logo)) {
                    Picasso.with(FacebookSdk.getApplicationContext()).load(shareTarget.logo).into(logo)
                }
                if (shareTarget.logoDrawable != 0) {
                    Picasso.with(FacebookSdk.getApplicationContext()).load(shareTarget.logoDrawable).into(logo)
                }
                // The icon tracks the user's connected set, so notifyDataSetChanged after a
                // connect or disconnect refreshes it.
                right_icon.setImageDrawable(
                    ContextCompat.getDrawable(
                        FacebookSdk.getApplicationContext(),
                        if (UserUtils.getInstance(FacebookSdk.getApplicationContext())
                                .isApplicationConnected(shareTarget.id)
                        ) R.drawable.icon_poi_validate else R.drawable.ic_application_add
                    )
                )
            }

        fun onClick() {
            // Clic behaviour depends on the data
            // If a trace was provided in parent activity, attempt to transfer it
            // Otherwise, open application activity for connection

            // Build transfer alert for public or private trace transfer.
            val traceTransfertOptions = ArrayList<String>()
            // The option order decides the flag posted below: position 0 is public, and position 1
            // (private) sends true.
            traceTransfertOptions.add(getString(R.string.trace_transfer_alert_welrebex_public))
            traceTransfertOptions.add(getString(R.string.trace_transfer_alert_welrebex_private))
            // The built-in marker rows are handled first and return, so the application logic
            // below sees only real application rows.
            when (data!!.redirectUrl) {
                "welrebex" -> {
                    val traceConversionIntent =
                        Intent(requireContext(), TransferTraceActivity::class.java)
                    traceConversionIntent.putExtra(EXTRA_TRACE, trace)
                    // Started from the fragment, so the result reaches this fragment's
                    // onActivityResult under 234.
                    startActivityForResult(traceConversionIntent, 234)
                    return
                }
                "dropbox" -> {
                    shareFile()
                    return
                }
                "social" -> {
                    val socialIntent =
                        Intent(requireContext(), MainActivity::class.java)
                    socialIntent.putExtra(EXTRA_TRACE, trace)
                    startActivity(socialIntent)
                    dismissAllowingStateLoss()
                    return
                }
            }
            // Without a trace, tapping a connected application offers to disconnect it, and
            // tapping an unconnected one opens the connection screen.
            if (trace == null) {
                if (UserUtils.getInstance(FacebookSdk.getApplicationContext())
                        .isApplicationConnected(data!!.id)
                ) {
                    MaterialDialog.Builder(requireContext())
                        .title(
                            getString(R.string.application_dialog_disconnect_title).replace(
                                "{app}",
                                data!!.name ?: ""
                            )
                        )
                        .content(R.string.application_dialog_disconnect_message)
                        .positiveText(getString(R.string.application_dialog_disconnect_ok).toUpperCase(
                            Locale.getDefault()))
                        .negativeText(R.string.global_cancel)
                        .negativeColor(
                            ContextCompat.getColor(
                                FacebookSdk.getApplicationContext(),
                                R.color.colorAccent
                            )
                        )
                        .onPositive { dialog, which ->
                            progressDialog = MaterialDialog.Builder(
                                requireContext()
                            )
                                .progress(true, 1)
                                .content(R.string.global_dialog_wait)
                                .cancelable(false)
                                .canceledOnTouchOutside(false)
                                .show()
                            // The wait dialog stays up until onShareTargetDelete or
                            // onShareTargetFailed closes it.
                            bus().post(
                                ShareTargetDeleteEvent(
                                    data!!.id
                                )
                            )
                        }
                        .show()
                } else {
                    // The result comes back under request 15, and onActivityResult then records
                    // the new connection.
                    val applicationIntent = Intent(requireContext(), MainActivity::class.java)
                    applicationIntent.putExtra(EXTRA_SHARE_TARGET, data)
                    startActivityForResult(applicationIntent, 15)
                }
            } else {
                if (UserUtils.getInstance(FacebookSdk.getApplicationContext())
                        .isApplicationConnected(data!!.id)
                ) {
                    // Targets in private mode ask for public or private first. Other targets post
                    // the two-argument event straight away.
                    if (data!!.isPrivateMode) {
                        MaterialDialog.Builder(requireContext())
                            .title(
                                getString(R.string.trace_transfer_app).replace(
                                    "{app}",
                                    data!!.name ?: ""
                                )
                            )
                            .items(traceTransfertOptions)
                            .negativeText(R.string.global_cancel)
                            .itemsCallback { dialog, itemView, position, text ->
                                progressDialog = MaterialDialog.Builder(requireContext())
                                    .progress(true, 1)
                                    .content(R.string.global_dialog_wait)
                                    .cancelable(false)
                                    .canceledOnTouchOutside(false)
                                    .show()
                                // The wait dialog is closed by onUserTraceShareTarget or
                                // onUserTraceShareTargetFailed, and both of those also close this
                                // fragment.
                                bus().post(
                                    UserTraceShareTargetEvent(
                                        trace!!.id,
                                        data!!.id,
                                        position == 1
                                    )
                                )
                            }
                            .show()
                    } else {
                        progressDialog = MaterialDialog.Builder(requireContext())
                            .progress(true, 1)
                            .content(R.string.global_dialog_wait)
                            .cancelable(false)
                            .canceledOnTouchOutside(false)
                            .show()
                        bus().post(
                            UserTraceShareTargetEvent(
                                trace!!.id,
                                data!!.id
                            )
                        )
                    }
                } else {
                    // An unconnected application in trace mode closes this dialog and opens the
                    // connection screen for it.
                    dismissAllowingStateLoss()
                    val applicationIntent =
                        Intent(FacebookSdk.getApplicationContext(), MainActivity::class.java)
                    applicationIntent.putExtra(EXTRA_SHARE_TARGET, data)
                    startActivityForResult(applicationIntent, 15)
                }
            }
        }

        init { // Connection state icon is only shown when no trace is transferred
            // Visibility is set once, when the holder is created. Trace mode hides the connection
            // icon, even though binding still updates its image.
            right_icon.visibility = if (trace == null) View.VISIBLE else View.GONE
            containerView.setOnClickListener { onClick() }
        }
    }

    /*
    * Simple divider.
     */
    private class SimpleDividerItemDecoration(context: Context) :
        RecyclerView.ItemDecoration() {
        private val mDivider: Drawable?
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                // A row with bottom 200 and bottom margin 8, with a divider of intrinsic height 2,
                // gets divider bounds from 208 to 210. Each divider spans the list width minus its
                // padding.
                val top = child.bottom + params.bottomMargin
                val bottom = top + mDivider!!.intrinsicHeight
                mDivider.setBounds(left, top, right, bottom)
                mDivider.draw(c)
            }
        }

        init {
            // The drawable stays null if the resource cannot be loaded. onDrawOver dereferences it
            // with !!.
            mDivider = ContextCompat.getDrawable(context, R.drawable.shape_divider)
        }
    }

    companion object {
        const val EXTRA_TRACE = "extra_trace"
        const val EXTRA_SHARE_TARGET = "extra_share_target"

        @JvmStatic
        fun newInstance(trace: UserTrace): ShareTargetDialog {
            val dialogFragment = ShareTargetDialog()
            dialogFragment.arguments = bundleOf(EXTRA_TRACE to trace)
            return dialogFragment
        }
    }
}
