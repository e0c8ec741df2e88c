// Stand-in for io.ticofab.androidgpxparser.parser.domain.Point (androidgpxparser, JitPack only): a
// GPX point's latitude, longitude, elevation, time and name, as GPXParser reads them.
package io.ticofab.androidgpxparser.parser.domain;

import org.joda.time.DateTime;

public abstract class Point {
    public Double latitude;
    public Double longitude;
    public Double elevation;
    public DateTime time;
    public String name;

    public Double getLatitude() { return latitude; }
    public Double getLongitude() { return longitude; }
    public Double getElevation() { return elevation; }
    public DateTime getTime() { return time; }
    public String getName() { return name; }
}
