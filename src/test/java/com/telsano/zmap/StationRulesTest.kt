package com.telsano.zmap

import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StationRulesTest {
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private fun station(
        name: String? = null, brand: String? = null, operator: String? = null, power: String? = null,
        maxpower: String? = null, connectors: List<Connector> = emptyList(), access: String? = null, hours: String? = null,
    ) = ChargingStation(
        1, 45.0, 4.0, name, operator, brand, power, maxpower, null, connectors,
        null, null, access, hours, null, null, null, null,
    )

    /** Sets the default time zone so that the local time is now [hour]:[minute]; returns today's OSM code. */
    private fun clockAt(hour: Int, minute: Int): String {
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        var offset = (hour * 60 + minute) - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE))
        if (offset > 12 * 60) offset -= 24 * 60
        if (offset < -12 * 60) offset += 24 * 60
        TimeZone.setDefault(SimpleTimeZone(offset * 60_000, "test"))
        return listOf("Su", "Mo", "Tu", "We", "Th", "Fr", "Sa")[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]
    }

    @Test
    fun maxPowerAndShortTitle() {
        val c = listOf(Connector("type2", 22.0, 2), Connector("ccs", 150.0, 1), Connector("schuko", null, 1))
        assertEquals(300.0, station(maxpower = "300", power = "50", connectors = c).maxPowerKw())
        assertEquals(null, station(maxpower = "n/a", power = "50").maxPowerKw())
        assertEquals(50.0, station(power = "50", connectors = c).maxPowerKw())
        assertEquals(150.0, station(connectors = c).maxPowerKw())
        assertEquals(null, station().maxPowerKw())

        assertEquals("Brand", station(name = "  ", brand = "Brand", operator = "Op").shortTitle())
        assertEquals("Op", station(operator = "Op").shortTitle())
        assertEquals("Borne de recharge", station().shortTitle())
    }

    @Test
    fun stationStatusFromAccessAndHours() {
        assertEquals(StationStatus.PRIVATE, stationStatus(station(access = "Private", hours = "24/7")))
        assertEquals(StationStatus.OPEN, stationStatus(station(access = "yes", hours = "24/7; PH off")))
        assertEquals(StationStatus.UNKNOWN, stationStatus(station()))
        assertEquals(StationStatus.UNKNOWN, openingHoursStatus("Mo-Fr sunrise-sunset"))
        assertEquals(StationStatus.UNKNOWN, openingHoursStatus("Mo-Fr"))
    }

    @Test
    fun openingHoursAtAGivenTime() {
        val today = clockAt(14, 30)
        val days = listOf("Mo", "Tu", "We", "Th", "Fr", "Sa", "Su")
        val i = days.indexOf(today)
        val other = days[(i + 3) % 7]
        assertEquals(StationStatus.OPEN, openingHoursStatus("$today 08:00-20:00"))
        assertEquals(StationStatus.OPEN, openingHoursStatus("$today 08:00-14:30")) // both ends count
        assertEquals(StationStatus.CLOSED, openingHoursStatus("$today 08:00-12:00, 15:00-20:00"))
        assertEquals(StationStatus.UNKNOWN, openingHoursStatus("$other 08:00-20:00"))
        // A day range that wraps through the week's end: from tomorrow round to today.
        assertEquals(StationStatus.OPEN, openingHoursStatus("${days[(i + 1) % 7]}-$today 00:00-23:59"))
        assertEquals(StationStatus.UNKNOWN, openingHoursStatus("${days[(i + 1) % 7]}-${days[(i + 6) % 7]} 00:00-23:59"))
        // A time range past midnight.
        val late = clockAt(23, 30)
        assertEquals(StationStatus.OPEN, openingHoursStatus("$late 22:00-06:00"))
        assertEquals(StationStatus.CLOSED, openingHoursStatus("$late 06:00-22:00"))
    }

    @Test
    fun connectorNamesAndFamilies() {
        assertEquals("CCS (Combo 2) ×2 · 22 kW", Connector("Type2_Combo", 22.9, 2).display())
        assertEquals("Type 2", Connector("type2", null, null).display())
        assertEquals("CHAdeMO", connectorDisplayName("chademo"))
        assertEquals("J1772 (Type 1)", connectorDisplayName("type1"))
        assertEquals("Tesla", connectorDisplayName("tesla_supercharger"))
        assertEquals("bizarre", connectorDisplayName("bizarre"))
        assertEquals(setOf(ConnectorFamily.TESLA, ConnectorFamily.CCS), connectorFamilies("tesla"))
        assertEquals(setOf(ConnectorFamily.SCHUKO), connectorFamilies("europlug"))
        assertEquals(setOf(ConnectorFamily.OTHER), connectorFamilies("type3"))
        assertEquals("J1772", ConnectorFamily.TYPE1.label())
    }

    @Test
    fun carCompatibility() {
        val zoe = CarProfiles.ALL.first { it.id == "renault_zoe" }
        assertTrue(zoe.isStationCompatible(station())) // no connector info
        assertTrue(zoe.isStationCompatible(station(connectors = listOf(Connector("type2", 22.0, 1)))))
        assertTrue(zoe.isStationCompatible(station(connectors = listOf(Connector("ccs", 50.0, 1)))))
        assertFalse(zoe.isStationCompatible(station(connectors = listOf(Connector("chademo", 50.0, 1)))))
    }
}
