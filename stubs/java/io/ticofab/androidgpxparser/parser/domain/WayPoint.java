// Stand-in for io.ticofab.androidgpxparser.parser.domain.WayPoint (androidgpxparser, JitPack only).
package io.ticofab.androidgpxparser.parser.domain;

public class WayPoint extends Point {
}
