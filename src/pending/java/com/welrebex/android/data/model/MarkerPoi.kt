package com.welrebex.android.data.model

import a6.g_2

import android.content.Context
import android.graphics.Bitmap

import com.google.android.gms.maps.model.LatLng

import s9.b_2

interface MarkerPoi : b_2 {

	/**
	 * Calls toBitmap on each call and passes label through; implementers supply position, title
	 * and snippet.
	 */
	fun toMarkerOptions(context: Context, label: String? = null): g_2 = g_2()
			.U(position)
			.X(title)
			.W(snippet)
			.Q(a6.b_2.a(toBitmap(context, label)))

	fun toBitmap(context: Context, label: String? = null): Bitmap

	override fun getPosition(): LatLng

	override fun getSnippet(): String?

	override fun getTitle(): String?

}
