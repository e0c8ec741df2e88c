/*
 * Shows an action menu item as a preference row, with its title, an icon loaded asynchronously
 * through Coil, and a summary string that reflects the selected flag. Setting actionItem reloads
 * the icon and rewrites both title and summary, while setting selected rewrites only the summary.
 * Both setters skip all work when the new value equals the current one.
 */
package com.welrebex.android.ui.common.preference

import android.content.Context
import android.util.AttributeSet
import app.resources.StringResources
import app.resources.StyleIds
import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.welrebex.android.data.model.ActionMenuItem

class ApplicationDeviceScreenPreference @JvmOverloads constructor(context: Context, set: AttributeSet? = null, style: Int = StyleIds.applicationDeviceScreenPreferenceStyle) : ScreenPreference(context, set, style) {
    private var disposable: Disposable? = null

    var actionItem: ActionMenuItem? = null
        set(item) {
            if (field != item) {
                field = item
                loadIcon()
                setTitle(actionItem?.title)
                setSummary(context.getString(if (selected) StringResources.summarySelected else StringResources.summaryNotSelected))
            }
        }

    private fun loadIcon() {
        val item = actionItem
        val icon = item?.icon
        // The previous load is cancelled first, so a slower earlier request cannot overwrite the
        // icon of a newer item.
        disposable?.dispose()
        // With a null item or icon, the current icon is cleared.
        if (item != null && icon != null) {
            // Software bitmaps are requested instead of hardware ones. The drawable is applied
            // only on success, so a failed load leaves whatever icon was showing before.
            disposable = Coil.imageLoader(context).enqueue(ImageRequest.Builder(context).data(actionItem?.icon).allowHardware(false).crossfade(true).listener(object : ImageRequest.Listener {
                override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                    super.onSuccess(request, result)
                    setIcon(result.drawable)
                }
            }).build())
        } else {
            setIcon(null)
        }
    }

    var selected = false
        set(selected) {
            if (field != selected) {
                field = selected
                setSummary(context.getString(if (field) StringResources.summarySelected else StringResources.summaryNotSelected))
            }
        }

    override fun onDetached() {
        super.onDetached()
        // Cancels any pending icon load after super.onDetached().
        disposable?.dispose()
    }
}
