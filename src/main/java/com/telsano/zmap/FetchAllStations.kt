/*
 * Returns charging stations inside the south, west, north, east box, passed unchanged to
 * ZMapClient.
 */
package com.telsano.zmap

internal suspend fun MainActivity.fetchAllStations(south: Double, west: Double, north: Double, east: Double): List<ChargingStation> {
        return ZMapClient.fetchChargingStations(south, west, north, east)
    }
