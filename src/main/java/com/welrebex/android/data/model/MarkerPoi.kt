/*
 * Defines a map point that works both as a clustering-library cluster item and as a source of
 * ordinary map markers.
 */
package com.welrebex.android.data.model

import android.content.Context
import android.graphics.Bitmap

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterItem

interface MarkerPoi : ClusterItem {

	/**
	 * Copies the item's position, title and snippet and builds the icon from toBitmap, so
	 * implementers supply only the bitmap; label is passed to toBitmap unchanged.
	 */
	fun toMarkerOptions(context: Context, label: String? = null): MarkerOptions = MarkerOptions()
			.position(position)
			.title(title)
			.snippet(snippet)
			.icon(BitmapDescriptorFactory.fromBitmap(toBitmap(context, label)))

	fun toBitmap(context: Context, label: String? = null): Bitmap

	override fun getPosition(): LatLng

	override fun getSnippet(): String?

	override fun getTitle(): String?

}
