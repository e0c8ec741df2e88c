/*
 * Adds a hidden developer menu to onboarding screens. Subclasses supply the background view, and a
 * rapid burst of taps on it opens a dialog listing API servers. The list pairs two resource arrays
 * by index. Picking an entry saves its URL in the default shared preferences under "pref_api_url".
 */
package com.welrebex.android.fragments.onBoarding

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View

import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.facebook.FacebookSdk
import com.jakewharton.rxbinding2.view.RxView
import com.welrebex.android.R
import com.trello.rxlifecycle3.components.support.RxFragment

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

abstract class OnBoardingFragment : RxFragment() {

    /**
     * Called in onViewCreated, so subclasses must return a view that exists by then.
     */
    abstract fun getBackground(): View

    /**
     * toString returns the title, which becomes the label the dialog lists for each entry.
     */
    private class Server(var title: String, var url: String) {

        override fun toString(): String {
            return title
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A burst of seven or more quick taps on the background opens the API server picker
        RxView.clicks(getBackground())
            .share()
            .run {
                // share lets one click stream both fill and close the buffer: debounce fires after
                // 400 ms without a tap, ending the batch. Eight taps 200 ms apart give one batch
                // of 8, which passes the filter. Three taps, a pause, then four taps give batches
                // of 3 and 4, which both fail.
                buffer(debounce(400, TimeUnit.MILLISECONDS))
                    .map { it.size }
                    .filter { it >= 7 }
                    .observeOn(AndroidSchedulers.mainThread())
            }
            .compose(bindToLifecycle())
            .subscribe({ showApiServerSelector() },::print)
    }

    private fun showApiServerSelector() {
        val servers = mutableListOf<Server>()
        val apiTitles = resources.obtainTypedArray(R.array.api_titles)
        val apiUrls = resources.obtainTypedArray(R.array.api_urls)

        apiTitles.length().let { length ->
            for (i in 0 until length) {
                // Entries missing a title or URL are skipped, so dialog positions follow servers
                // rather than the array indices.
                val title = apiTitles.getString(i) ?: continue
                val url = apiUrls.getString(i) ?: continue
                servers.add(Server(title, url))
            }
        }

        apiTitles.recycle()
        apiUrls.recycle()

        // A detached fragment has no context, so the tap burst then shows nothing.
        context?.let { context ->
            MaterialDialog.Builder(context)
                .title("Serveur")
                .negativeText(R.string.global_cancel)
                .items(servers)
                .itemsColor(ContextCompat.getColor(context, R.color.colorAccent))
                .itemsCallback { dialog, view, position, text ->
                    val sp = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext())
                    val apiUrls = resources.obtainTypedArray(R.array.api_urls)
                    // position indexes servers, matching the dialog's item order.
                    sp.edit().putString("pref_api_url", servers[position].url).apply()
                    apiUrls.recycle()
                    dialog.dismiss()
                }
                .show()
        }
    }
}
