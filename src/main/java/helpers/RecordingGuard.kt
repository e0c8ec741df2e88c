package helpers

import android.content.Context
import android.os.PowerManager
import com.welrebex.android.ContextProvider

/** The start-recording settings' check before a recording starts: the battery saver is on. */
object RecordingGuard {
    @JvmStatic
    fun shouldBlockStart(): Boolean =
        (ContextProvider.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode
}
