// Stand-in for io.ticofab.androidgpxparser.parser.domain.RoutePoint (androidgpxparser, JitPack only).
package io.ticofab.androidgpxparser.parser.domain;

public class RoutePoint extends Point {
}
