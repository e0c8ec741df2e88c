/*
 * Holds the criteria of a route search: text fields, a bounding box, start and end points with
 * radii, numeric ranges, an activity id array and yes/no flags, with some fields mapped by Gson to
 * snake_case keys. isEmpty looks only at name, author and the coordinates, so radii, ranges,
 * activities, difficulty and flags alone still count as empty. equals and hashCode are written by
 * hand because a data class would compare the IntArray by reference, and both must cover the same
 * fields to stay consistent.
 */
package com.welrebex.android.api.models.route

import com.google.gson.annotations.SerializedName

/**
 * The var fields (the names, the box corners and the radii) feed equals and hashCode, so changing
 * one while an instance is a HashMap key or HashSet member leaves it in the wrong bucket where
 * lookups miss it.
 */
data class RouteSearch(
    val id: String? = null,
    @SerializedName("start_name") var startName: String? = null,
    @SerializedName("end_name") var endName: String? = null,
    @SerializedName("bbox_name") var boundingBoxName: String? = null,
    val name: String? = null,
    val author: String? = null,
    var northwestLat: Double? = null,
    var northwestLng: Double? = null,
    var southeastLat: Double? = null,
    var southeastLng: Double? = null,
    val search_lat: Double? = null,
    val search_lng: Double? = null,
    val search_lat_end: Double? = null,
    val search_lng_end: Double? = null,
    var search_radius_start: Double? = null,
    var search_radius_end: Double? = null,
    val activity: IntArray? = null,
    val ascentMin: Double? = null,
    val ascentMax: Double? = null,
    val descentMin: Double? = null,
    val descentMax: Double? = null,
    val lengthMin: Double? = null,
    val lengthMax: Double? = null,
    val difficulty: String? = null,
    @SerializedName("is_official") val official: Boolean? = null,
    @SerializedName("is_section") val section: Boolean? = null,
    @SerializedName("is_tested_by_user") val testedByUser: Boolean? = null,
    @SerializedName("is_loop") val loop: Boolean? = null
) {
    // True when neither name, author nor any location criterion is set
    fun isEmpty() = name == null
            && author == null
            && northwestLat == null
            && northwestLng == null
            && southeastLat == null
            && southeastLng == null
            && search_lat == null
            && search_lng == null
            && search_lat_end == null
            && search_lng_end == null

    // Compares the activity array by content rather than by reference
    override fun equals(other: Any?): Boolean {
        // Same instance is equal without checking any field.
        if (this === other) return true
        // Rejects null, since other?.javaClass is then null, and any object of another class.
        if (javaClass != other?.javaClass) return false

        // Smart-casts other so its fields can be read below.
        other as RouteSearch

        // Each field is compared with ==, so two nulls match, while null against a value does not.
        if (id != other.id) return false
        if (name != other.name) return false
        if (startName != other.startName) return false
        if (endName != other.endName) return false
        if (boundingBoxName != other.boundingBoxName) return false
        if (author != other.author) return false
        if (northwestLat != other.northwestLat) return false
        if (northwestLng != other.northwestLng) return false
        if (southeastLat != other.southeastLat) return false
        if (southeastLng != other.southeastLng) return false
        if (search_lat != other.search_lat) return false
        if (search_lng != other.search_lng) return false
        if (search_lat_end != other.search_lat_end) return false
        if (search_lng_end != other.search_lng_end) return false
        if (search_radius_start != other.search_radius_start) return false
        if (search_radius_end != other.search_radius_end) return false
        // Arrays match by elements in order: [1, 2] equals [1, 2] but not [2, 1], and a null array
        // equals only another null array.
        if (activity != null) {
            if (other.activity == null) return false
            if (!activity.contentEquals(other.activity)) return false
        } else if (other.activity != null) return false
        // The remaining ranges, difficulty and flags are compared the same way as the fields
        // above.
        if (ascentMin != other.ascentMin) return false
        if (ascentMax != other.ascentMax) return false
        if (descentMin != other.descentMin) return false
        if (descentMax != other.descentMax) return false
        if (lengthMin != other.lengthMin) return false
        if (lengthMax != other.lengthMax) return false
        if (difficulty != other.difficulty) return false
        if (official != other.official) return false
        if (section != other.section) return false
        if (testedByUser != other.testedByUser) return false
        if (loop != other.loop) return false

        // Reached only when every field matched.
        return true
    }

    /**
     * Uses exactly the fields equals checks, so equal searches always hash alike; each step
     * multiplies by 31 and adds the next field's hash, with 0 for null.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        // Example: with id null and name "a", result goes from 0 to 31 * 0 + 97 = 97.
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (startName?.hashCode() ?: 0)
        result = 31 * result + (endName?.hashCode() ?: 0)
        result = 31 * result + (boundingBoxName?.hashCode() ?: 0)
        result = 31 * result + (author?.hashCode() ?: 0)
        result = 31 * result + (northwestLat?.hashCode() ?: 0)
        result = 31 * result + (northwestLng?.hashCode() ?: 0)
        result = 31 * result + (southeastLat?.hashCode() ?: 0)
        result = 31 * result + (southeastLng?.hashCode() ?: 0)
        result = 31 * result + (search_lat?.hashCode() ?: 0)
        result = 31 * result + (search_lng?.hashCode() ?: 0)
        result = 31 * result + (search_lat_end?.hashCode() ?: 0)
        result = 31 * result + (search_lng_end?.hashCode() ?: 0)
        result = 31 * result + (search_radius_start?.hashCode() ?: 0)
        result = 31 * result + (search_radius_end?.hashCode() ?: 0)
        // contentHashCode hashes the elements, matching the contentEquals check in equals; a
        // reference hash would give equal searches different hashes.
        result = 31 * result + (activity?.contentHashCode() ?: 0)
        result = 31 * result + (ascentMin?.hashCode() ?: 0)
        result = 31 * result + (ascentMax?.hashCode() ?: 0)
        result = 31 * result + (descentMin?.hashCode() ?: 0)
        result = 31 * result + (descentMax?.hashCode() ?: 0)
        result = 31 * result + (lengthMin?.hashCode() ?: 0)
        result = 31 * result + (lengthMax?.hashCode() ?: 0)
        result = 31 * result + (difficulty?.hashCode() ?: 0)
        result = 31 * result + (official?.hashCode() ?: 0)
        result = 31 * result + (section?.hashCode() ?: 0)
        result = 31 * result + (testedByUser?.hashCode() ?: 0)
        result = 31 * result + (loop?.hashCode() ?: 0)
        // Int arithmetic wraps on overflow, so the result may be negative, which is valid for a
        // hash.
        return result
    }
}
