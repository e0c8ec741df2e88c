/*
 * One-method contract for passing a MapLayersDialog.LayerPassesFragment to inject.
 */
package com.welrebex.android.ui.common.dialog;

import androidx.annotation.NonNull;

public interface MapLayersDialogAInjectable {
  void inject(@NonNull MapLayersDialog.LayerPassesFragment fragment);
}
