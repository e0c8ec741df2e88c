/*
 * Maps any Writer to a Single that emits the file fixed at construction, without using the writer.
 */
package com.welrebex.android.ui.main.map

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import java.io.File
import java.io.Writer

internal class FileSingleFactory(
    private val file: File,
) : Function<Writer, SingleSource<File>> {
    override fun apply(aliquidasemper: Writer): SingleSource<File> {
        // Single.just holds the file reference and emits that same File to every subscriber.
        val fromFile = Single.just(file)
        return fromFile
    }
}
