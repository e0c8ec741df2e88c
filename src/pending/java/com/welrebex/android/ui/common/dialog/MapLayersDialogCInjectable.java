/*
 * One-method contract for passing a MapLayersDialog.TileProviderLayerFragment to inject.
 */
package com.welrebex.android.ui.common.dialog;

import androidx.annotation.NonNull;

public interface MapLayersDialogCInjectable {
  void inject(@NonNull MapLayersDialog.TileProviderLayerFragment fragment);
}
