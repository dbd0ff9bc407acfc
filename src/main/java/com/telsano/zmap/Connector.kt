package com.telsano.zmap

/** Un connecteur d'une borne : type de prise, puissance éventuelle, nombre de points. */
data class Connector(
    val kind: String,
    val powerKw: Double?,
    val count: Int?,
) {
    /** Libellé lisible : nom de la prise, ×N et puissance. */
    fun display(): String {
        // A null count or power drops its part, e.g. "Type 2 ×2" with no power.
        val qty = count?.let { " ×$it" } ?: ""
        // toInt truncates, so 22.5 kW shows as "22 kW".
        val power = powerKw?.let { " · ${it.toInt()} kW" } ?: ""
        return "${displayName()}$qty$power"
    }

    /** Nom lisible de la prise (sans quantité ni puissance). */
    fun displayName(): String = connectorDisplayName(kind)

    /** Familles de la prise. */
    fun families(): Set<ConnectorFamily> = connectorFamilies(kind)
}
