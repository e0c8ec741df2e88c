/*
 * Caches a POI configuration as JSON in preferences, with its save time and a version number, and
 * fetches it again from the settings service. When a fetched result names a font, the font is
 * downloaded into the app's external files directory. Its path and version are then stored, so a
 * later fetch can skip the download. The base class receives a 24-hour duration and a lambda that
 * reads scaleRepositoryDuration.
 */
package com.welrebex.android.data.repository

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import android.content.Context
import api.DownloadService
import api.SettingsService
import app.notifications.PreferencesHelper
import com.google.gson.Gson
import com.welrebex.android.data.remote.ConfigPoiResult
import java.io.File
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import javax.inject.Inject
import javax.inject.Singleton
import dagger.hilt.android.qualifiers.ApplicationContext

@Singleton
class ConfigPoiRepository @Inject constructor(private val configApiInterface: SettingsService,
                          private val downloadApiInterface: DownloadService,
                          private val gson: Gson,
                          @ApplicationContext val context: Context,
                          val sharedPreferencesHelper: PreferencesHelper) : RxDataRepository<ConfigPoiResult>(
        24.hours,
        { sharedPreferencesHelper.scaleRepositoryDuration.get() }) {

    override fun getAge(): Duration {
        // The age is the current time minus the stored save time. For example, a result saved 3
        // hours ago gives a duration of 3 hours.
        return System.currentTimeMillis().minus(sharedPreferencesHelper.configPoiDate.get()).toDuration(DurationUnit.MILLISECONDS)
    }

    override fun getLocalDataSingle(): Single<ConfigPoiResult> {
        return Single.fromCallable {
            // This throws missingLocalDataException when the stored JSON parses to null, for
            // example when nothing has been saved.
            gson.fromJson(sharedPreferencesHelper.configPoi.get(), ConfigPoiResult::class.java) ?: throw missingLocalDataException
        }
    }

    override fun getLocalVersion(): String {
        return sharedPreferencesHelper.configPoiVersion.get().toString()
    }

    override fun getRemoteDataSingle(): Single<ConfigPoiResult> {
        // The result is emitted unchanged unless all of these hold: fontName is not blank, it
        // resolves to a file inside the files directory, and either the font version changed or
        // the file is missing. fontUrl must also not be blank; when it is, both lets yield null
        // and the elvis below returns the result.
        return configApiInterface.pois.flatMap { result ->
            result.meta.fontName.takeIf { it.isNotBlank() }?.let { fontName ->
                val file = fontFile(fontName) ?: return@flatMap Single.just(result)
                if (result.meta.fontVersion == sharedPreferencesHelper.configPoiFontVersion.get() && file.exists()) {
                    // Font didn't change - don't update
                    return@flatMap Single.just(result)
                }
                result.meta.fontUrl.takeIf { it.isNotBlank() }?.let { fontUrl ->
                    downloadApiInterface.download(fontUrl).flatMap {
                        // The try wraps only the file write and the preference updates. Errors
                        // emitted by download itself are not caught here.
                        try {
                            file.writeBytes(it.bytes())

                            sharedPreferencesHelper.configPoiFontPath.get()!!.takeIf { it.isNotBlank() }?.let {
                                // Remove the previously stored font file unless it was just overwritten
                                if (it != file.path) File(it).delete()
                            }

                            // The path and version are stored only after writeBytes succeeds. If
                            // the write throws, the old version stays recorded and the next fetch
                            // tries the download again.
                            sharedPreferencesHelper.configPoiFontPath.set(file.toString())
                            sharedPreferencesHelper.configPoiFontVersion.set(result.meta.fontVersion)
                        } catch (e: Exception) {
                            // Font download failures are ignored
                        }
                        Single.just(result)
                    }
                }
            } ?: Single.just(result)
        }
    }

    // This returns null unless the canonical path lies strictly inside the external files
    // directory. For example, a fontName of "../a.ttf" resolves outside it and returns null.
    private fun fontFile(fontName: String): File? {
        val dir = context.getExternalFilesDir(null)
        val file = File(dir, fontName)
        val base = (dir ?: File("")).canonicalFile
        return file.takeIf { it.canonicalFile.toPath().startsWith(base.toPath()) && it.canonicalFile != base }
    }

    override fun getRemoteVersion(): String {
        // This is the same number that setLocalDataSingle stores, so after a save getLocalVersion
        // returns an equal string.
        return "4259244"
    }

    override fun setLocalDataSingle(result: ConfigPoiResult?): Completable {
        // A null result clears the data, the date and the version together, so no stale age or
        // version is left behind.
        return Completable.fromCallable {
            if (result == null) {
                sharedPreferencesHelper.configPoi.delete()
                sharedPreferencesHelper.configPoiDate.delete()
                sharedPreferencesHelper.configPoiVersion.delete()
            } else {
                sharedPreferencesHelper.configPoi.set(gson.toJson(result))
                sharedPreferencesHelper.configPoiDate.set(System.currentTimeMillis())
                sharedPreferencesHelper.configPoiVersion.set(4259244)
            }
        }
    }

}
