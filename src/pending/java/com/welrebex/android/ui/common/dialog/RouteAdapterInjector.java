/*
 * Writes the given RouteAdapter.RouteAdapterListener into a RouteLayerFragment's
 * routeAdapterFactory field, replacing any earlier value; passing null clears it.
 */
package com.welrebex.android.ui.common.dialog;

import com.welrebex.android.ui.common.adapter.RouteAdapter;

public abstract class RouteAdapterInjector {
  public static void injectRouteAdapter(MapLayersDialog.RouteLayerFragment fragment, RouteAdapter.RouteAdapterListener adapter) {
    fragment.routeAdapterFactory = adapter;
  }
}
