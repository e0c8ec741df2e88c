// Stand-in for io.ticofab.androidgpxparser.parser.domain.TrackPoint (androidgpxparser, JitPack only).
package io.ticofab.androidgpxparser.parser.domain;

public class TrackPoint extends Point {
}
