package com.telsano.zmap

/** The user's settings, as Settings loads and saves them. */
data class ZMapSettings(
    val showOnlyCompatible: Boolean,
    val darkMap: Boolean,
    val autoLoadStations: Boolean,
    val stationRadiusKm: Double,
    val minFastChargeKw: Double,
    val hidePrivateStations: Boolean,
    val theme: ThemeMode,
    val useWebSocket: Boolean,
)
