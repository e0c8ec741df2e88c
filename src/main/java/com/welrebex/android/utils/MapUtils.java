/*
 * Geographic helpers that convert latitude/longitude to a UTM grid string, resample a path into
 * points at fixed distances, build bounds around a point, and map bounds to XYZ map tiles over one
 * or more zoom levels. getTile computes one tile index, and getTiles and getTilesCount apply it to
 * the bounds' northeast and southwest corners to span an inclusive rectangle per zoom. Tile has
 * value equality, so tile sets drop duplicates, and it is parcelable for passing between Android
 * components.
 */
package com.welrebex.android.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;
import com.welrebex.android.api.models.config.WelreBexTileProviderLayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class MapUtils {

    /**
     * convert stores the zone, band index, easting and northing in fields that convertLatLonToUTM
     * then reads, so an instance keeps only its latest result.
     */
    public static class LatLon2UTM {
        double flattening = 298.2572236;

        protected int longitudeZoneValue;
        protected int latitudeZoneValue;
        protected double eastingValue;
        protected double northingValue;

        private final double k0 = 0.9996;
        private final double equatorialRadius = 6378137;
        private final double a = equatorialRadius;
        private final double f = 1 / flattening;
        private final double b = (1 - f) * a;
        /**
         * Ellipsoid terms derived from the radius and flattening: e is the eccentricity, esq its
         * square, and e0sq the second eccentricity squared.
         */
        private final double e = Math.sqrt(1 - Math.pow(b, 2) / Math.pow(a, 2));
        private final double esq = (1 - (b / a) * (b / a));
        private final double e0sq = e * e / (1 - Math.pow(e, 2));

        protected char[] digraphArrayN = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J',
                'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

        /**
         * Throws IllegalArgumentException for out-of-range input before converting. The output is
         * zone, band letter, then easting and northing rounded to whole meters; for example,
         * latitude 45, longitude 2 starts with "31T ".
         */
        public String convertLatLonToUTM(double latitude, double longitude) {
            verifyLatLon(latitude, longitude);
            convert(latitude, longitude);

            final StringBuilder sb = new StringBuilder();

            sb.append(String.format("%d%c %d %d", longitudeZoneValue, digraphArrayN[latitudeZoneValue],
                    (int) Math.round(eastingValue), (int) Math.round(northingValue)));

            return sb.toString();
        }

        protected void convert(double latitude, double longitude) {
            double latRad = latitude * Math.PI / 180.0;

            // Zones are six degrees wide starting at -180. Longitude 2 gives floor(182/6)+1 = 31,
            // with central meridian 30*6+3-180 = 3.
            double longitudeZone = (Math.floor((longitude + 180) / 6) + 1);
            // Central meridian of the zone, in degrees
            double longOrigin = ((longitudeZone - 1) * 6) + 3 - 180;

            double latitudeZone = 0;

            // The band number indexes digraphArrayN: latitude 45 gives floor(125/8)+2 = 17, the
            // letter 'T'. Latitudes from 72 to 84 share one band, 21 ('X').
            if (latitude > -80 && latitude < 72) {
                latitudeZone = (Math.floor((latitude + 80) / 8) + 2);
            } else if (latitude > 72 && latitude < 84) {
                latitudeZone = 21;
            } else if (latitude > 84) {
                latitudeZone = 23;
            }

            // Series terms: n is the prime-vertical radius of curvature, c the second-eccentricity
            // term, and aT the offset from the central meridian in radians scaled by
            // cos(latitude).
            double n = a / Math.sqrt((1 - Math.pow(e * Math.sin(latRad), 2)));
            double t = Math.pow(Math.tan(latRad), 2);
            double c = e0sq * Math.pow(Math.cos(latRad), 2);
            double aT = (longitude - longOrigin) * Math.PI / 180.0 * Math.cos(latRad);

            double m = a * ((1 - esq * (1 / 4.0 + esq * (3 / 64.0 + 5 * esq / 256.0))) * latRad
                    - (esq * (3 / 8.0 + esq * (3 / 32.0 + 45 * esq / 1024.0)) * Math.sin(2 * latRad))
                    + (esq * esq * (15 / 256.0 + esq * 45 / 1024.0) * Math.sin(4 * latRad))
                    - (esq * esq * esq * (35 / 3072.0) * Math.sin(6 * latRad)));

            // Easting is scaled by k0 and shifted by a 500000 m false easting so that points west
            // of the central meridian stay positive.
            double utmEasting = (k0 * n * aT
                    * (1 + Math.pow(aT, 2) * ((1 - t + c) / 6.0
                    + Math.pow(aT, 2) * (5 - 18 * t + t * t + 72 * c - 58 * e0sq) / 120.0))
                    + 500000);

            double utmNorthing = (k0 * (m + n * Math.tan(latRad) * (aT * aT / 2
                    + Math.pow(aT, 4) * (5 - t + (9 * c) + (4 * c * c)) / 24.0
                    + Math.pow(aT, 6) * (61 - (58 * t) + (t * t) + (600 * c)
                    - (330 * e0sq)) / 720.0)));
            // Southern latitudes give a negative northing, so a 10000000 m false northing is
            // added.
            if (utmNorthing < 0) {
                utmNorthing = utmNorthing + 10000000;
            }

            longitudeZoneValue = (int) longitudeZone;
            latitudeZoneValue = (int) latitudeZone;
            eastingValue = utmEasting;
            northingValue = utmNorthing;
        }

        /**
         * Longitude 180 is excluded; it would give zone floor(360/6)+1 = 61.
         */
        protected void verifyLatLon(double latitude, double longitude) {
            if (latitude < -90 || latitude > 90 || longitude < -180 || longitude >= 180) {
                throw new IllegalArgumentException(
                        "Legal ranges: latitude [-90,90], longitude [-180,180).");
            }
        }
    }

    public static class Tile implements Parcelable {

        private int x;
        private int y;
        private int z;

        public Tile(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        /**
         * Reads x, y, z in the order writeToParcel writes them, so the two must change together.
         */
        public Tile(Parcel input) {
            x = input.readInt();
            y = input.readInt();
            z = input.readInt();
        }

        /**
         * Replaces the {x}, {y} and {z} placeholders, so a template ending "{z}/{x}/{y}.png" with
         * tile (3, 5, 4) ends "4/3/5.png".
         */
        public String getUrl(final WelreBexTileProviderLayer layer) {
            return layer.getUrl().replace("{x}", String.valueOf(x))
                                 .replace("{y}", String.valueOf(y))
                                 .replace("{z}",String.valueOf(z));
        }

        public int getZ() {
            return z;
        }

        public void setZ(int z) {
            this.z = z;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(x);
            dest.writeInt(y);
            dest.writeInt(z);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Tile tile = (Tile) o;

            return x == tile.x && y == tile.y && z == tile.z;
        }

        @Override
        public int hashCode() {
            return Objects.hash(x, y, z);
        }

        public static Parcelable.Creator<Tile> CREATOR = new  Parcelable.Creator<Tile>() {
            @Override
            public Tile createFromParcel(Parcel in) {
                return new Tile(in);
            }

            @Override
            public Tile[] newArray(int size) {
                return new Tile[size];
            }
        };
    }

    private MapUtils() {}
    
    /**
     * Starts with the first vertex, then adds one point at each multiple of scale meters along the
     * path, up to its total length. A null or empty path gives an empty list. Distances are
     * great-circle meters, but each point is placed by linear interpolation within its segment.
     */
    public static List<LatLng> calculateFixedLocation(final List<LatLng> path, final long scale) {
        final List<LatLng> list = new ArrayList<>();

        if (path == null || path.size() <= 0) {
            return list;
        }

        final double totalPathLength = getTotalPathLength(path);

        double length = 0;

        int lastPosition = 0;

        if (path.size() > 0) {
            list.add(path.get(0));
        }

        long target = scale;

        // Add an interpolated point every "scale" meters along the path
        while (target <= totalPathLength) {
            // Scanning resumes at lastPosition, with length equal to the distance to that
            // segment's start. Example with two 100 m segments and scale 30: target 30 stops in
            // segment 0 with overlap 70, fraction 0.3. Length steps back to 0, so targets 60 and
            // 90 give 0.6 and 0.9. Target 120 reaches length 200 in segment 1, with overlap 80 and
            // fraction 0.2.
            for (int i = lastPosition, size = path.size() - 1; i < size; i++) {
                final double segmentLength = SphericalUtil.computeDistanceBetween(path.get(i), path.get(i + 1));

                length += segmentLength;

                if (length >= target) {
                    final double overlap = length - target;
                    length = length - segmentLength;

                    list.add(MapUtils.interpolateOnline(path.get(i), path.get(i + 1),
                            (segmentLength - overlap) / segmentLength));
                    lastPosition = i;
                    break;
                }
            }

            target += scale;
        }

        return list;
    }

    /**
     * Sums the great-circle distances in meters between consecutive points, and returns zero for
     * fewer than two points.
     */
    public static Double getTotalPathLength(final List<LatLng> path) {
        if (path.size() <= 1) {
            return 0d;
        }
        double distance = 0;
        for (int i = 1, size = path.size(); i < size; i++) {
            distance += SphericalUtil.computeDistanceBetween(path.get(i - 1), path.get(i));
        }
        return distance;
    }

    /**
     * Interpolates linearly in degrees: scale 0 gives p1, 1 gives p2, and 0.5 gives the midpoint.
     */
    public static LatLng interpolateOnline(final LatLng p1, final LatLng p2, final double scale) {
        return new LatLng(p1.latitude + (p2.latitude - p1.latitude) * scale,
                          p1.longitude + (p2.longitude - p1.longitude) * scale);
    }

    /**
     * Moving radius*sqrt(2) meters at headings 225 and 45 reaches opposite corners of a square
     * whose half-side is about radius. A radius of 1000 puts the corners about 1414 m from the
     * center.
     */
    public static LatLngBounds latLngtoBounds(final LatLng location, final Double radius) {
        final LatLng sw = SphericalUtil.computeOffset(location, radius * Math.sqrt(2), 225);
        final LatLng ne = SphericalUtil.computeOffset(location, radius * Math.sqrt(2), 45);

        return new LatLngBounds(sw, ne);
    }

    /**
     * Computes Web Mercator tile indices: x grows east from -180 and y grows south from the top,
     * each clamped to 0..2^zoom-1. At zoom 1, position (0, 0) gives x = floor(0.5*2) = 1 and y =
     * floor((1 - ln(1)/pi)/2*2) = 1.
     */
    public static Tile getTile(final LatLng position, final int zoom) {
        final int xtile = (int) Math.floor((position.longitude + 180) / 360 * (1 << zoom));
        final int ytile = (int) Math.floor((1 - Math.log(Math.tan(Math.toRadians(position.latitude))
                + 1 / Math.cos(Math.toRadians(position.latitude))) / Math.PI) / 2 * (1 << zoom));

        return new Tile(xtile < 0 ? 0 : (xtile >= (1 << zoom) ? (1 << zoom) - 1 : xtile),
                        ytile < 0 ? 0 : (ytile >= (1 << zoom) ? (1 << zoom) - 1 : ytile), zoom);
    }

    /**
     * Because y grows south, the northeast corner yields the largest x and smallest y and the
     * southwest corner the opposite, so the loops cover every tile of that inclusive rectangle.
     */
    public static Set<Tile> getTiles(final LatLngBounds bounds, final int zoom) {
        final Set<Tile> tiles = new HashSet<>();

        final Tile xyLow = getTile(bounds.northeast, zoom);
        final Tile xyMax = getTile(bounds.southwest, zoom);

        for (int x = xyMax.getX(); x <= xyLow.getX(); x++) {
            for (int y = xyLow.getY(); y <= xyMax.getY(); y++) {
                tiles.add(new Tile(x, y, zoom));
            }
        }
        return tiles;
    }

    /**
     * Gathers the rectangle at each zoom from zoomStart to zoomStop inclusive. A reversed range
     * returns only the zoomStart level.
     */
    public static Set<Tile> getTiles(final LatLngBounds bounds, final int zoomStart, final int zoomStop) {
        if (zoomStart > zoomStop) {
            return getTiles(bounds, zoomStart);
        }

        final Set<Tile> tiles = new HashSet<>();

        for (int zoom = zoomStart; zoom <= zoomStop; zoom++) {
            final Tile xyLow = getTile(bounds.northeast, zoom);
            final Tile xyMax = getTile(bounds.southwest, zoom);

            for (int x = xyMax.getX(); x <= xyLow.getX(); x++) {
                for (int y = xyLow.getY(); y <= xyMax.getY(); y++) {
                    tiles.add(new Tile(x, y, zoom));
                }
            }
        }

        return tiles;
    }

    /**
     * Counts, without building a set, the tiles getTiles(bounds, zoomStart, zoomStop) would
     * return; ztest makes a reversed range cover only zoomStart. Bounds spanning more than
     * maxLatitude degrees of latitude give 0.
     */
    public static int getTilesCount(final LatLngBounds bounds, final int zoomStart, final int zoomStop, final float maxLatitude) {
        final int ztest = Math.max(zoomStart, zoomStop);
        int count = 0;

        if (Math.abs(bounds.northeast.latitude - bounds.southwest.latitude) > maxLatitude) {
            return 0;
        }
        for (int zoom = zoomStart; zoom <= ztest; zoom++) {
            final Tile xyLow = getTile(bounds.northeast, zoom);
            final Tile xyMax = getTile(bounds.southwest, zoom);

            for (int x = xyMax.getX(); x <= xyLow.getX(); x++) {
                for (int y = xyLow.getY(); y <= xyMax.getY(); y++) {
                    count++;
                }
            }
        }
        return count;
    }
}
