/*
 * Finds layers by id across a list of tile providers, returning the first match in list order, or
 * null.
 */
@file:JvmName("TileProviderKt")

package com.welrebex.android.data.model

/**
 * Returns the provider that owns the layer or overlay with this id.
 */
fun List<TileProvider>.findTileProvider(id: Long): TileProvider? =
    this.firstOrNull { it -> it.layers.any { it.id == id } || it.overlays?.any { it.id == id } == true }

/**
 * Searches base layers only and skips overlays.
 */
fun List<TileProvider>.findTileProviderLayer(id: Long): TileProviderLayer? =
    this.firstNotNullOfOrNull { it.layers.find { it.id == id } }

fun List<TileProvider>.findTileProviderLayerOrLayerOverlay(id: Long): TileProviderLayer? =
    this.firstNotNullOfOrNull { it.allLayers.find { it.id == id } }

fun List<TileProvider>.findTileProviderLayerOverlay(id: Long): TileProviderLayer? =
    this.firstNotNullOfOrNull { it.overlays?.find { it.id == id } }
