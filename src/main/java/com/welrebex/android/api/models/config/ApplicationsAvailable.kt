/*
 * Holds config data deserialized by Gson: two arrays of integer ids, one for historic export and
 * one for route export, plus a list of share targets that those ids point into. The two getters
 * turn each id array into the matching targets, and the Parcel code lets the object travel between
 * Android components. Because the arrays are IntArray, equals and hashCode compare them by
 * content, and writeToParcel and createFromParcel must keep the same field order.
 */
package com.welrebex.android.api.models.config

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ApplicationsAvailable(
    @SerializedName("export_historic") private val exportHistoric: IntArray?,
    @SerializedName("export_route") private val exportRoute: IntArray?,
    val applications: List<ShareTarget>?
) : Parcelable {
    // Resolves the configured ids to their share targets, skipping ids without a match
    fun getExportHistorics(): List<ShareTarget> {
        if(exportHistoric != null) {
            // Results follow the order of the id array, not of applications, and find keeps the
            // first target with a matching id; with ids [3, 7] and targets with ids 7 and 3, the
            // result is [target 3, target 7], while a null applications list yields an empty
            // result.
            val applicationsFiltered = exportHistoric.map { export -> applications?.find { application -> application.id?.toInt() == export } }
            return applicationsFiltered.filterNotNull()
        } else {
            return emptyList()
        }
    }

    /**
     * Works the same way as getExportHistorics but reads the route id array.
     */
    fun getExportRoutes(): List<ShareTarget> {
        if(exportRoute != null) {
            val applicationsFiltered = exportRoute.map { export -> applications?.find { application -> application.id?.toInt() == export } }
            return applicationsFiltered.filterNotNull()
        } else {
            return emptyList()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ApplicationsAvailable

        // The arrays are compared with contentEquals because plain IntArray equality checks
        // identity; a null array equals only another null array.
        if (exportHistoric != null) {
            if (other.exportHistoric == null) return false
            if (!exportHistoric.contentEquals(other.exportHistoric)) return false
        } else if (other.exportHistoric != null) return false
        if (exportRoute != null) {
            if (other.exportRoute == null) return false
            if (!exportRoute.contentEquals(other.exportRoute)) return false
        } else if (other.exportRoute != null) return false
        if (applications != other.applications) return false

        return true
    }

    override fun hashCode(): Int {
        // Content hashes keep hashCode consistent with equals, and a null field adds 0.
        var result = exportHistoric?.contentHashCode() ?: 0
        result = 31 * result + (exportRoute?.contentHashCode() ?: 0)
        result = 31 * result + (applications?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeIntArray records a length of -1 for null, so createIntArray gives back null rather
        // than an empty array.
        parcel.writeIntArray(exportHistoric)
        parcel.writeIntArray(exportRoute)
        // The 1 or 0 flag separates a null list from an empty one, and the size written next tells
        // createFromParcel how many targets to read.
        if(applications != null) {
            parcel.writeInt(1)
            parcel.writeInt(applications.size)
            applications.forEach {
                parcel.writeParcelable(it, flags)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ApplicationsAvailable> {
        override fun createFromParcel(`in`: Parcel): ApplicationsAvailable {
            val exportHistoric = `in`.createIntArray()
            val exportRoute = `in`.createIntArray()
            val applications = if(`in`.readInt() != 0) {
                // Reads exactly the stored count of targets, in the order writeToParcel wrote
                // them.
                var count = `in`.readInt()
                val list = ArrayList<ShareTarget>(count)
                while (count != 0) {
                    list.add(`in`.readParcelable(ApplicationsAvailable::class.java.classLoader))
                    count--
                }
                list
            } else {
                null
            }

            return ApplicationsAvailable(exportHistoric, exportRoute, applications)
        }

        override fun newArray(size: Int): Array<ApplicationsAvailable?> {
            return arrayOfNulls(size)
        }

    }
}
