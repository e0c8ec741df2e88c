// Stand-in for io.ticofab.androidgpxparser.parser.domain.TrackSegment (androidgpxparser, JitPack
// only): the points of one <trkseg>.
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class TrackSegment {
    private final List<TrackPoint> trackPoints;

    public TrackSegment(List<TrackPoint> trackPoints) { this.trackPoints = trackPoints; }

    public List<TrackPoint> getTrackPoints() { return trackPoints; }
}
