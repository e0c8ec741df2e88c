/*
 * Defines the two kinds a route can have: ROUTE or TRACE.
 */
package com.welrebex.android.data.local.database;

public enum RouteType {
  ROUTE,
  TRACE
}
