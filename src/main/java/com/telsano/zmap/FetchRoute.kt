/*
 * Requests a route from a to b, passing each point as latitude then longitude.
 */
package com.telsano.zmap

import org.osmdroid.util.GeoPoint

internal suspend fun MainActivity.fetchRoute(a: GeoPoint, b: GeoPoint) =
    ZMapClient.fetchRoute(a.latitude, a.longitude, b.latitude, b.longitude)
