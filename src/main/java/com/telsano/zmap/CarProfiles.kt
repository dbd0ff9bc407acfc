/*
 * Holds a fixed catalogue of car profiles and remembers the user's choice by id in private shared
 * preferences. save stores only the id, and load looks that id up in ALL. When nothing is stored
 * or the id matches no entry, load falls back to the first element, so the order of ALL sets the
 * default car.
 */
package com.telsano.zmap

import android.content.Context

object CarProfiles {
    /**
     * Positional arguments are id, name, usable kWh, Wh/km, fast-charge kW and connectors, and
     * minChargeKw stays 7.0. For example, the first entry gives rangeKm = 75000 / 156 ≈ 481 km.
     */
    val ALL: List<CarProfile> = listOf(
        CarProfile(
            "tesla_model_y", "Tesla Model Y Long Range", 75.0, 156.0, 250.0,
            setOf(ConnectorFamily.CCS, ConnectorFamily.TESLA)
        ),
        CarProfile(
            "tesla_model_3", "Tesla Model 3 Long Range", 75.0, 143.0, 250.0,
            setOf(ConnectorFamily.CCS, ConnectorFamily.TESLA)
        ),
        CarProfile(
            "tesla_model_s", "Tesla Model S Plaid", 95.0, 190.0, 250.0,
            setOf(ConnectorFamily.CCS, ConnectorFamily.TESLA)
        ),
        CarProfile(
            "renault_zoe", "Renault Zoé ZE50", 50.0, 145.0, 50.0,
            setOf(ConnectorFamily.TYPE2)
        ),
        CarProfile(
            "peugeot_e208", "Peugeot e-208", 46.0, 150.0, 100.0,
            setOf(ConnectorFamily.TYPE2, ConnectorFamily.CCS)
        ),
        CarProfile(
            "vw_id3", "VW ID.3 Pro", 58.0, 150.0, 120.0,
            setOf(ConnectorFamily.TYPE2, ConnectorFamily.CCS)
        ),
        CarProfile(
            "kia_ev6", "Kia EV6 Long Range", 77.4, 160.0, 240.0,
            setOf(ConnectorFamily.TYPE2, ConnectorFamily.CCS)
        ),
        CarProfile(
            "hyundai_ioniq5", "Hyundai IONIQ 5", 72.6, 160.0, 220.0,
            setOf(ConnectorFamily.TYPE2, ConnectorFamily.CCS)
        ),
        CarProfile(
            "nissan_leaf", "Nissan Leaf 40", 36.0, 150.0, 50.0,
            setOf(ConnectorFamily.TYPE2, ConnectorFamily.CHADEMO)
        ),
        CarProfile(
            "mercedes_eqe", "Mercedes EQE 350", 90.0, 170.0, 170.0,
            setOf(ConnectorFamily.TYPE2, ConnectorFamily.CCS)
        ),
    )

    private const val PREFS = "zmap_car"
    private const val KEY_ID = "car_id"

    fun load(context: Context): CarProfile {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val id = p.getString(KEY_ID, null)
        // A missing key yields a null id, which no profile id equals, so the default applies.
        return ALL.firstOrNull { it.id == id } ?: ALL.first()
    }

    fun save(context: Context, car: CarProfile) {
        // apply writes to disk in the background, but later load calls in the same process already
        // see the new id.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_ID, car.id).apply()
    }
}
