/*
 * Shows a swipeable full-screen gallery of route photos passed in through the launching intent.
 * The owner can delete the current photo through the API, and anyone else can open a report screen
 * for it. When the screen closes, the possibly shortened list is handed back as the result.
 * onCreate stores the received list in medias and gives the same object to MediaAdapter, so
 * removeAt in the adapter shrinks the list that finish returns. The delete request's subscription
 * and progress dialog are kept in fields so onDestroy can dispose and dismiss them.
 */
package com.welrebex.android.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.analytics.HitBuilders
import com.welrebex.android.WelreBexApplication
import com.welrebex.android.R
import com.welrebex.android.api.ApiClient
import com.welrebex.android.api.models.route.RouteMedia
import com.squareup.picasso.Picasso

import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers

class MediaActivity : AppCompatActivity() {

    /**
     * Intent extra keys read in onCreate and written in finish; KEY_ROUTE_ID is also forwarded to
     * ReportActivity.
     */
    companion object {
        const val KEY_MEDIAS = "medias"
        const val KEY_INDEX = "index"
        const val KEY_LIST_PHOTO = "listPhoto"
        const val KEY_HISTORIC = "historic"
        const val KEY_ROUTE_ID = "routeId"
        const val KEY_OWNER = "owner"
    }

    /**
     * Set only when the intent carries a media list, which is why finish checks isInitialized
     * before reading it.
     */
    private lateinit var medias: MutableList<RouteMedia>

    private var progressDialog: MaterialDialog? = null

    /**
     * Subscription of the latest delete request; each confirmed delete overwrites it.
     */
    private var disposable: Disposable? = null

    // The layout's views, looked up by id as the adapter below does
    private val view_pager get() = findViewById<ViewPager2>(R.id.view_pager)
    private val prev_button get() = findViewById<View>(R.id.prev_button)
    private val next_button get() = findViewById<View>(R.id.next_button)
    private val delete_button get() = findViewById<View>(R.id.delete_button)
    private val report_button get() = findViewById<View>(R.id.report_button)
    private val close_button get() = findViewById<View>(R.id.close_button)

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_media)

        val list = intent.getParcelableArrayListExtra<RouteMedia>(KEY_MEDIAS)

        if (list != null) {
            medias = list
            view_pager.adapter = MediaAdapter(medias)
            // Starts on the page the caller asked for, or the first page when KEY_INDEX is absent.
            view_pager.currentItem = intent.getIntExtra(KEY_INDEX, 0)
            // With zero or one photo there is nowhere to move, so the arrows are hidden but still
            // keep their space in the layout.
            prev_button.visibility = if (list.size <= 1) View.INVISIBLE else View.VISIBLE
            next_button.visibility = if (list.size <= 1) View.INVISIBLE else View.VISIBLE
            // Navigation wraps around at both ends of the list
            next_button.setOnClickListener {
                // The lambdas read list, the same object the adapter shrinks, so lastIndex follows
                // deletions. With 3 photos, next on index 2 gives 3 > 2 and wraps to 0, and prev
                // on index 0 gives -1 and wraps to 2.
                val index = view_pager.currentItem + 1
                view_pager.currentItem = if (index > list.lastIndex) 0 else index
            }
            prev_button.setOnClickListener {
                val index = view_pager.currentItem - 1
                view_pager.currentItem = if (index < 0) list.lastIndex else index
            }
        } else {
            prev_button.visibility = View.INVISIBLE
            next_button.visibility = View.INVISIBLE
        }

        // The owner flag makes delete and report mutually exclusive: exactly one of the two
        // buttons is shown.
        val current = intent.getBooleanExtra(KEY_OWNER, false)

        delete_button.visibility = if (current) View.VISIBLE else View.GONE
        report_button.visibility = if (current) View.GONE else View.VISIBLE

        delete_button.setOnClickListener {
            MaterialDialog.Builder(this).title(getString(R.string.route_dialog_deletephoto_message)).positiveText(R.string.global_delete).negativeText(R.string.global_cancel).onPositive { _, _ ->

                val routeId = intent.getStringExtra(KEY_ROUTE_ID)
                if (routeId != null) {

                    // This progress dialog cannot be cancelled by the user, so it stays up until a
                    // subscribe callback dismisses it.
                    progressDialog = MaterialDialog.Builder(this).progress(true, 1).content(R.string.global_dialog_wait).cancelable(false).canceledOnTouchOutside(false).show()

                    val completable: Completable

                    // The historic flag picks the endpoint. Each branch logs its own analytics
                    // event through doOnComplete, so the event is sent only when the deletion
                    // succeeds.
                    if (intent.getBooleanExtra(KEY_HISTORIC, false)) {
                        // The media id is taken from the page shown when the user confirms.
                        completable = ApiClient.getClient(this).rxApiInterface.deleteHistoricMedia(routeId, medias[view_pager.currentItem].id).doOnComplete {
                            (application as WelreBexApplication).defaultTracker.send(HitBuilders.EventBuilder().setCategory("Mon historique").setAction("Suppression Photo").build())
                        }
                    } else {
                        completable = ApiClient.getClient(this).rxApiInterface.deleteRouteMedia(routeId, medias[view_pager.currentItem].id).doOnComplete {
                            (applicationContext as WelreBexApplication).defaultTracker.send(HitBuilders.EventBuilder().setCategory("Photo parcours").setAction("Suppression").setLabel("supprime une photo associée à un parcours").build())
                        }
                    }

                    // Callbacks are moved to the main thread because both handlers touch dialogs,
                    // views and the adapter.
                    disposable = completable.observeOn(AndroidSchedulers.mainThread()).subscribe(
                            {
                                progressDialog?.let {
                                    if (it.isShowing) {
                                        it.dismiss()
                                    }
                                }
                                (view_pager.adapter as MediaAdapter).removeAt(view_pager.currentItem)
                                // Removing the last photo closes the screen, and finish then
                                // returns the now empty list.
                                if ((view_pager.adapter as MediaAdapter).itemCount == 0) {
                                    finish()
                                }
                                // A single remaining photo hides the arrows, matching the rule
                                // applied in onCreate.
                                if ((view_pager.adapter as MediaAdapter).itemCount == 1) {
                                    prev_button.visibility = View.INVISIBLE
                                    next_button.visibility = View.INVISIBLE
                                }
                            },
                            {
                                progressDialog?.let {
                                    if (it.isShowing) {
                                        it.dismiss()
                                    }
                                }
                                // On failure the list and pager are left unchanged and only an
                                // error dialog is shown.
                                MaterialDialog.Builder(this).title(R.string.global_error_title).content(R.string.global_error_message).positiveText(R.string.global_ok).show()
                            }
                    )
                }
            }.show()
        }

        report_button.setOnClickListener {
            val intent = Intent(this, ReportActivity::class.java)
            intent.putExtra(KEY_ROUTE_ID, this.intent.getStringExtra(KEY_ROUTE_ID))
            // The report screen receives the id of the photo on the current page under the literal
            // key "mediaId".
            intent.putExtra("mediaId", medias[view_pager.currentItem].id)
            startActivity(intent)
        }

        close_button.setOnClickListener {
            finish()
        }
    }

    /**
     * The close button and the emptied-gallery path both come through here. The result is set to
     * RESULT_OK and, when a list was received, carries a copy of the remaining photos as an
     * ArrayList.
     */
    override fun finish() {

        val intent = Intent()
        if (::medias.isInitialized) {
            intent.putParcelableArrayListExtra(KEY_LIST_PHOTO, ArrayList(medias))
        }

        setResult(Activity.RESULT_OK, intent)

        super.finish()
    }

    override fun onDestroy() {
        // Disposing the subscription stops its callbacks from reaching the views and adapter of
        // this destroyed activity.
        disposable?.dispose()
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        super.onDestroy()
    }

    class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Holds the activity's own list rather than a copy, so removeAt changes the data that finish
     * sends back.
     */
    class MediaAdapter(private val medias: MutableList<RouteMedia>) : RecyclerView.Adapter<MediaViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_media, parent, false)
            return MediaViewHolder(view)
        }

        override fun getItemCount() = medias.size

        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
            val view = holder.itemView
            // Picasso loads each photo's media value into the page's image view every time a page
            // is bound.
            Picasso.with(view.context).load(medias[position].media).into(view.findViewById<ImageView>(R.id.image))
        }

        fun removeAt(index: Int) {
            medias.removeAt(index)
            // notifyItemRemoved lets ViewPager2 drop that page and shift the following ones down
            // by one index.
            notifyItemRemoved(index)

        }
    }
}
