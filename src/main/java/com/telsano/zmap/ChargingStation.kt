package com.telsano.zmap

import java.util.Calendar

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

/** Jours des abréviations OSM, du lundi au dimanche. */
private val DAY_CODES = listOf("Mo", "Tu", "We", "Th", "Fr", "Sa", "Su")

/** Libellé court d'une famille de connecteurs, pour affichage UI. */
fun ConnectorFamily.label(): String = when (this) {
    ConnectorFamily.TYPE2 -> "Type 2"
    ConnectorFamily.CCS -> "CCS"
    ConnectorFamily.CHADEMO -> "CHAdeMO"
    ConnectorFamily.TYPE1 -> "J1772"
    ConnectorFamily.TESLA -> "Tesla"
    ConnectorFamily.SCHUKO -> "Schuko"
    ConnectorFamily.OTHER -> "autre"
}

/** Accès réglementé : non strictement public → pas d'ouverture/fermeture affichée. */
fun isRestrictedAccess(s: ChargingStation): Boolean =
    s.access?.lowercase() in setOf("private", "customers", "employees", "residents", "permit", "no")

/** Statut courant d'une borne : calculé depuis son horaire, ou selon son accès OSM. */
fun stationStatus(s: ChargingStation): StationStatus = when {
    // Access is checked first, so a restricted station reports PRIVATE even when it has opening
    // hours.
    isRestrictedAccess(s) -> StationStatus.PRIVATE
    s.openingHours != null -> openingHoursStatus(s.openingHours)
    else -> StationStatus.UNKNOWN
}

/**
 * Ouverte / fermée d'après une chaîne OSM `opening_hours`. Couvre le cas courant
 * des horaires à plages (« Mo-Fr 08:00-20:00; Sa-Su 09:00-18:00 ») : si un jour
 * courant matche, alors ouverte/fermée selon l'heure. « 24/7 » → ouverte.
 * Les syntaxes complexes (lever/coucher, jours fériés)
 * → [StationStatus.UNKNOWN] (on n'affiche rien) plutôt que d'inventer un statut.
 */
fun openingHoursStatus(oh: String): StationStatus {
    val raw = oh.trim()
    // Any text after a leading "24/7" is ignored.
    if (raw == "24/7" || raw.startsWith("24/7")) return StationStatus.OPEN
    // horaires astronomiques / jours fériés : non gérés → on n'affiche rien.
    if ("sunrise" in raw || "sunset" in raw || raw.startsWith("PH")) return StationStatus.UNKNOWN
    // Without a colon no time range can match, so no status is guessed.
    if (':' !in raw) return StationStatus.UNKNOWN

    val cal = Calendar.getInstance()
    // Minutes since midnight, e.g. 14:30 gives 870.
    val nowMin = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
    // Calendar : dimanche = 1, lundi = 2 … → index dans DAY_CODES (lundi = 0)
    val today = DAY_CODES[(cal.get(Calendar.DAY_OF_WEEK) + 5) % 7]

    var matchedToday = false
    for (rule in raw.split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
        // sélecteur de jours de la règle (ex. « Mo-Fr », « Mo »)
        val daysRegex = Regex("(Mo|Tu|We|Th|Fr|Sa|Su)(?:-(Mo|Tu|We|Th|Fr|Sa|Su))?")
        // Only the first day selector is read, and a rule with none (a bare "08:00-20:00") is
        // skipped.
        val m = daysRegex.find(rule) ?: continue
        val startDay = m.groupValues[1]
        val endDay = m.groupValues[2].ifEmpty { startDay }
        val s = DAY_CODES.indexOf(startDay)
        val e = DAY_CODES.indexOf(endDay)
        if (s < 0 || e < 0) continue
        val t = DAY_CODES.indexOf(today)
        if (t < 0) continue

        // le jour courant appartient-il à la plage (gère les plages bouclées, ex. Fr-Mo) ?
        val dayMatches = if (s <= e) t in s..e else (t >= s || t <= e)
        if (!dayMatches) continue
        matchedToday = true

        // plages horaires de la règle
        for (tr in Regex("(\\d{1,2}):(\\d{2})\\s*-\\s*(\\d{1,2}):(\\d{2})").findAll(rule)) {
            val open = tr.groupValues[1].toInt() * 60 + tr.groupValues[2].toInt()
            val close = tr.groupValues[3].toInt() * 60 + tr.groupValues[4].toInt()
            // Both ends are inclusive, so 20:00 still counts as open for "08:00-20:00". When close
            // <= open, the range wraps past midnight: "22:00-06:00" gives open 1320 and close 360,
            // so 23:00 (1380) is open. Equal ends also fall here, which means open all day.
            val inRange = if (close > open) nowMin in open..close
                          else nowMin >= open || nowMin <= close
            if (inRange) return StationStatus.OPEN
        }
    }
    // A rule for today with no matching time range gives CLOSED. No rule for today gives UNKNOWN
    // rather than CLOSED.
    return if (matchedToday) StationStatus.CLOSED else StationStatus.UNKNOWN
}

/**
 * Libellé lisible d'un code prise. Les puissances et le nombre
 * de points sont affichés séparément, donc absents ici. Inconnu → code brut.
 */
fun connectorDisplayName(kind: String): String {
    val t = kind.lowercase()
    return when {
        "type2_combo" in t || t == "type2 ccs" || "ccs" in t -> "CCS (Combo 2)"
        t == "type2" || t == "type 2" || "iec_62196" in t -> "Type 2"
        "chademo" in t -> "CHAdeMO"
        t == "type1" || t == "type 1" || "j1772" in t -> "J1772 (Type 1)"
        "tesla" in t -> "Tesla"
        "schuko" in t || "europlug" in t -> "Schuko"
        "commando" in t -> "Commando"
        "type3" in t -> "Type 3"
        "supercharger" in t -> "Supercharger"
        else -> kind
    }
}

/** Familles de connecteurs prises par le libellé. */
fun connectorFamilies(kind: String): Set<ConnectorFamily> {
    val t = kind.lowercase()
    return when {
        "type2_combo" in t || t == "type2 ccs" || "ccs" in t -> setOf(ConnectorFamily.CCS)
        t == "type2" || t == "type 2" || "iec_62196" in t -> setOf(ConnectorFamily.TYPE2)
        "chademo" in t -> setOf(ConnectorFamily.CHADEMO)
        t == "type1" || t == "type 1" || "j1772" in t -> setOf(ConnectorFamily.TYPE1)
        "tesla" in t -> setOf(ConnectorFamily.TESLA, ConnectorFamily.CCS)
        "schuko" in t || "europlug" in t -> setOf(ConnectorFamily.SCHUKO)
        else -> setOf(ConnectorFamily.OTHER)
    }
}
