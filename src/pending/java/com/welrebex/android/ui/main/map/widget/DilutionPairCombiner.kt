package com.welrebex.android.ui.main.map.widget

import V6.b_2

/**
 * Pairs are ordered hdop first, vdop second. RecordingHeader's debug text labels pair.first as
 * hdop, so swapping the order would mislabel it.
 */
internal object DilutionPairCombiner : b_2<Double, Double, Pair<Double, Double>> {
    override fun apply(
        hdop: Double,
        vdop: Double,
    ): Pair<Double, Double> = hdop to vdop
}
