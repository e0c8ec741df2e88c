/*
 * Holds the export-share dialog's navigation arguments and rebuilds them from a Bundle: a missing
 * targets array or title throws IllegalArgumentException, while a missing message stays null.
 */
package com.welrebex.android.ui.main.routeDetails

import android.os.Bundle
import androidx.navigation.NavArgs
import com.welrebex.android.data.model.ExportShareTarget

data class ExportShareTargetDialogArgs(
  val targets: Array<ExportShareTarget>,
  val title: String,
  val message: String? = null,
) : NavArgs {
  companion object Factory {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ExportShareTargetDialogArgs {
      // Setting the class loader first lets the parcelable targets be read back as
      // ExportShareTarget; each element is then cast, so a different type would throw.
      bundle.setClassLoader(ExportShareTargetDialogArgs::class.java.classLoader)
      val __targets = bundle.getParcelableArray("targets")?.map { it as ExportShareTarget }?.toTypedArray()
        ?: throw IllegalArgumentException("Required argument \"targets\" is missing and does not have an android:defaultValue")
      val __title = bundle.getString("title")
        ?: throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      return ExportShareTargetDialogArgs(__targets, __title, bundle.getString("message"))
    }
  }
}
