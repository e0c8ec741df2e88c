/*
 * Stores the given g_2 in a TileProviderLayerFragment's imageLoader field, replacing any earlier
 * value.
 */
package com.welrebex.android.ui.common.dialog;

import Q0.g_2;

public abstract class MapLayersDialogCFieldInjector {
  public static void injectDependency(MapLayersDialog.TileProviderLayerFragment fragment, g_2 imageLoader) {
    fragment.imageLoader = imageLoader;
  }
}
