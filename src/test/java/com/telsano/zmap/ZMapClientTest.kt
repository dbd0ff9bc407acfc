package com.telsano.zmap

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZMapClientTest {
    private val proxy = FakeProxy().start()

    @Test
    fun stationParsing() = runBlocking {
        proxy.answer(
            "stations", stations(
                stationJson(
                    5, 45.1, 4.2,
                    """"name":null,"capacity":0,"fee":true,"parking_fee":false,"opening_hours":"24/7",
                    "connectors":[{"kind":"type2","powerKw":null,"count":null}]""",
                ),
                stationJson(6, 45.2, 4.3, """"capacity":3"""),
            )
        )
        val (a, b) = ZMapClient.fetchChargingStations(45.0, 4.0, 46.0, 5.0)
        assertEquals("/api/zmap/stations?south=45.0&west=4.0&north=46.0&east=5.0", proxy.server.takeRequest().path)
        assertEquals(5L, a.id)
        assertNull(a.name) // JSON null
        assertNull(a.operator) // missing
        assertNull(a.capacity) // 0 reads as unknown
        assertEquals(true, a.isFreeAccess)
        assertEquals(false, a.parkingFee)
        assertEquals("24/7", a.openingHours)
        assertEquals(listOf(Connector("type2", null, null)), a.connectors)
        assertEquals(3, b.capacity)
        assertEquals(emptyList<Connector>(), b.connectors)
        assertNull(b.isFreeAccess)
    }

    @Test
    fun aNon2xxAnswerIsAProxyError() = runBlocking {
        proxy.answer("stations", "quota exceeded", 429)
        val e = runCatching { ZMapClient.fetchChargingStations(0.0, 0.0, 1.0, 1.0) }.exceptionOrNull()
        assertEquals(429, (e as ZMapClient.ProxyError).code)
        assertEquals("quota exceeded", e.message)
    }

    @Test
    fun searchFormEncodesTheQuery() = runBlocking {
        proxy.answer("search", """{"results":[{"display_name":"Vienne, Isère","lat":45.5,"lon":4.8}]}""")
        val places = ZMapClient.searchPlaces("a b&c=d")
        assertEquals("/api/zmap/search?q=a+b%26c%3Dd", proxy.server.takeRequest().path)
        assertEquals(listOf(ZMapClient.Place("Vienne, Isère", 45.5, 4.8)), places)
    }

    @Test
    fun routeParsing() = runBlocking {
        proxy.answer(
            "route",
            """{"distance_km":12.5,"duration_min":14,"geometry":{"coordinates":[[4.8,45.7],[4.9,45.6]]},
            "steps":[{"type":"depart","name":"Rue A","distance":100,"duration":9,"location":[45.7,4.8]},
                     {"type":"arrive","modifier":null,"location":[45.6]}],
            "speeds":[50,null]}""",
        )
        val r = ZMapClient.fetchRoute(45.7, 4.8, 45.6, 4.9)
        assertEquals("/api/zmap/route?from=45.7,4.8&to=45.6,4.9", proxy.server.takeRequest().path)
        assertEquals(listOf(45.7 to 4.8, 45.6 to 4.9), r.coordinates)
        assertEquals(45.7 to 4.8, r.steps[0].location)
        assertNull(r.steps[1].location)
        assertNull(r.steps[1].modifier)
        assertEquals("", r.steps[1].name)
        assertEquals(listOf(50, null), r.speeds)
        assertNull(r.summary)

        proxy.answer("route", """{"distance_km":1,"duration_min":1,"summary":"A7","geometry":{"coordinates":[]}}""")
        val bare = ZMapClient.fetchRoute(0.0, 0.0, 1.0, 1.0)
        assertEquals(emptyList<ZMapClient.RouteStep>(), bare.steps)
        assertEquals(emptyList<Int?>(), bare.speeds)
        assertEquals("A7", bare.summary)
    }

    @Test
    fun maneuverText() {
        fun text(type: String?, modifier: String?, name: String = "") =
            ZMapClient.RouteStep(type, modifier, name, 0.0, 0.0, null).maneuverText()
        assertEquals("Départ", text("depart", "left", "Rue A"))
        assertEquals("Vous êtes arrivé", text("arrive", null))
        assertEquals("Tournez à gauche sur la route", text("turn", "left"))
        assertEquals("Prenez le rond-point sur Rue X", text("roundabout", "right", "Rue X"))
        assertEquals("Légèrement à droite sur D1", text("end of road", "slight right", "D1"))
        assertEquals("Insérez-vous", text("merge", null, "A7"))
        assertEquals("Continuez", text(null, "unknown"))
    }
}
