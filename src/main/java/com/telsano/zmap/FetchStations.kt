/*
 * Loads charging stations within a bounding box, passing its edges in south, west, north, east
 * order to ZMapClient.
 */
package com.telsano.zmap

import org.osmdroid.util.BoundingBox

internal suspend fun MainActivity.fetchStations(bounds: BoundingBox): List<ChargingStation> {
        // Viewport-scoped query
        return ZMapClient.fetchChargingStations(bounds.latSouth, bounds.lonWest, bounds.latNorth, bounds.lonEast)
    }
