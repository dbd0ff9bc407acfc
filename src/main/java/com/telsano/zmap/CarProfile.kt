package com.telsano.zmap

/**
 * A simplified EV model used to compute consumption, range and charging energy.
 */
data class CarProfile(
    val id: String,
    val name: String,
    val usableCapacityKwh: Double,
    /** Average consumption in Wh/km. */
    val efficiencyWhKm: Double,
    /** Max DC fast-charge power in kW. */
    val fastChargeKw: Double,
    val connectors: Set<ConnectorFamily>,
    val minChargeKw: Double = 7.0,
) {
    /**
     * Range is capacity over consumption. For example, 75 kWh at 156 Wh/km gives 75000 / 156 ≈ 481
     * km. A zero efficiency gives Infinity.
     */
    fun rangeKm(): Double = usableCapacityKwh * 1000.0 / efficiencyWhKm
    fun energyFor(distanceKm: Double): Double = distanceKm * efficiencyWhKm / 1000.0
    fun energyAfterCharge(minutes: Int): Double {
        val added = fastChargeKw * minutes / 60.0
        // The cap is full usable capacity, whatever the starting charge. For example, 250 kW for
        // 30 min is 125 kWh, capped to 75.
        return added.coerceAtMost(usableCapacityKwh)
    }

    /** Can this car plug into a station (no connector info, a shared family or CCS all count). */
    fun isStationCompatible(station: ChargingStation): Boolean {
        if (station.connectors.isEmpty()) return true // unknown -> assume ok
        val stationFamilies = station.connectors.flatMap { it.families() }.toSet()
        return stationFamilies.any { sf ->
            // same family as the car, or any CCS connector
            connectors.contains(sf) || sf == ConnectorFamily.CCS
        }
    }
}
