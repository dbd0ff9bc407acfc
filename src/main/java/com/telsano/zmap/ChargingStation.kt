package com.telsano.zmap

import org.osmdroid.util.GeoPoint

data class ChargingStation(
    val id: Long,
    val lat: Double,
    val lon: Double,
    val name: String?,
    val operator: String?,
    val brand: String?,
    val power: String?,
    val maxpower: String?,
    val capacity: Int?,
    val connectors: List<Connector>,
    val isFreeAccess: Boolean?,
    val parkingFee: Boolean?,
    val access: String?,
    val openingHours: String?,
    val phone: String?,
    val website: String?,
    val ref: String?,
    val address: String?,
) {
    fun geoPoint(): GeoPoint = GeoPoint(lat, lon)

    /** Max power in kW from `maxpower` if set, else `power`, else the highest connector power. */
    fun maxPowerKw(): Double? {
        // A non-numeric maxpower returns null without consulting power or connectors; the same
        // holds for power.
        maxpower?.let { return it.toDoubleOrNull() }
        power?.let { return it.toDoubleOrNull() }
        return connectors.mapNotNull { it.powerKw }.maxOrNull()
    }

    /**
     * Blank values are skipped, so a whitespace-only name falls through to brand, then operator.
     */
    fun shortTitle(): String =
        name?.takeIf { it.isNotBlank() }
            ?: brand?.takeIf { it.isNotBlank() }
            ?: operator?.takeIf { it.isNotBlank() }
            ?: "Borne de recharge"
}
