/*
 * One-method contract for passing a MapLayersDialog.RouteLayerFragment to inject.
 */
package com.welrebex.android.ui.common.dialog;

import androidx.annotation.NonNull;

public interface MapLayersDialogBInjectable {
  void inject(@NonNull MapLayersDialog.RouteLayerFragment fragment);
}
