package com.zalvania.mapsdk.route.v31;

/**
 * Options of an offline v3 route request. The planner needs nothing beyond its defaults, so a new
 * instance is all a request passes.
 */
public class TYServerRouteOptions {
}
