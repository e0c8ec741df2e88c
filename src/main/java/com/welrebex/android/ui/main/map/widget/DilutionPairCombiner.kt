/*
 * Packs the latest horizontal and vertical dilution values into one pair for combineLatest.
 */
package com.welrebex.android.ui.main.map.widget

import io.reactivex.rxjava3.functions.BiFunction

internal object DilutionPairCombiner : BiFunction<Double, Double, Pair<Double, Double>> {
    override fun apply(
        hdop: Double,
        vdop: Double,
    ): Pair<Double, Double> = hdop to vdop
}
