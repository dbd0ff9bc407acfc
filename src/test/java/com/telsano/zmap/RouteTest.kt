/*
 * Robolectric tests of the route features in MainActivity, with a FakeProxy answering search,
 * route and stations requests. They check a failed search's toast, a picked place turning into a
 * route request from the map centre, the station sheet's route button and the figures on the route
 * card, and which stations the corridor search keeps.
 */
package com.telsano.zmap

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.overlay.Polyline
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RouteTest {
    private val proxy = FakeProxy().start().apply { answer("stations", stations()) }

    /** A straight route north from the map's start, one point every 0.01° (about 1.1 km). */
    private fun route(distanceKm: Double, minutes: Int, summary: String = "") {
        // Eleven points from the map's start at latitude 45.7578 up to 45.8578, longitude first as
        // in the route answer.
        val coords = (0..10).joinToString(",") { "[4.832,${45.7578 + it * 0.01}]" }
        // The summary field is added to the JSON only when a summary is given.
        val s = if (summary.isEmpty()) "" else ""","summary":"$summary""""
        proxy.answer("route", """{"distance_km":$distanceKm,"duration_min":$minutes$s,"geometry":{"coordinates":[$coords]}}""")
    }

    @Test
    fun searchListsPlacesAndAPickShowsTheRoute() {
        // The first search is sent with an empty field, and the proxy answers it with a 400 error.
        proxy.answer("search", "missing query: q", 400)
        val app = startApp()
        val b = app.binding
        b.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { b.toastContainer.childCount > 0 }
        // The toast shows failure's proxy error format, with the status code and the body.
        assertEquals("Recherche impossible : erreur 400 missing query: q", toastText(app))

        proxy.answer("search", """{"results":[{"display_name":"Vienne, Isère, France","lat":45.5253,"lon":4.8742},
            {"display_name":"Vienne-en-Val, Loiret","lat":47.8,"lon":2.13}]}""")
        route(26.1, 20, "Itinéraire direct")
        b.searchInput.setText("vienne")
        b.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { b.searchResults.adapter!!.itemCount == 2 }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val row = b.searchResults.findViewHolderForAdapterPosition(0)!!.itemView
        // The row's title is expected to be the name before the first comma of the place's display
        // name.
        assertEquals("Vienne", row.findViewById<TextView>(R.id.item_title).text.toString())
        row.performClick()
        waitFor { b.routeCard.visibility == View.VISIBLE }
        assertEquals(View.GONE, b.searchResults.visibility)
        val dest = b.map.markers().single { shadowOf(it.icon).createdFromResId == R.drawable.ic_dest_marker }
        assertEquals(45.5253, dest.position.latitude, 1e-9)
        // From the map's centre (no GPS fix) to the place.
        val asked = proxy.server.requests().single { it.path!!.contains("route") }.requestUrl!!
        assertEquals("45.5253,4.8742", asked.queryParameter("to"))
        val (lat, lon) = asked.queryParameter("from")!!.split(",").map { it.toDouble() }
        assertEquals(45.7578, lat, 1e-3)
        assertEquals(4.832, lon, 1e-3)
        assertEquals(1, b.map.overlays.count { it is Polyline })

        b.searchClear.performClick()
        assertEquals("", b.searchInput.text.toString())
    }

    @Test
    fun theStationSheetAsksForARouteAndTheCardShowsItsFigures() {
        proxy.answer("stations", stations(stationJson(9, 45.76, 4.84, """"name":"Cible"""")))
        route(600.0, 375, "A7")
        val app = startApp()
        val b = app.binding
        waitFor { b.map.markers().isNotEmpty() }
        // Tapping the only station marker opens its sheet, whose navigate button asks for a route
        // to the station.
        b.map.tap(b.map.markers().single())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sheet_navigate).performClick()
        waitFor { b.routeInfo.text.contains("bornes") }
        assertTrue(proxy.server.requests().any { it.path!!.endsWith("&to=45.76,4.84") })
        // Tesla Model Y: 156 Wh/km, 75 kWh usable (480 km), 250 kW capped at 75 kWh in 30 min.
        assertEquals(
            "600.0 km · 6 h 15\nA7\n93.6 kWh pour Tesla Model Y Long Range (autonomie 480 km)\n" +
                "Recharge rapide de 30 min : +75.0 kWh\n0 bornes rapides sur le trajet",
            b.routeInfo.text.toString(),
        )
        b.routeClose.performClick()
        assertEquals(View.GONE, b.routeCard.visibility)
        // Closing the card removes the route's polyline.
        assertEquals(0, b.map.overlays.count { it is Polyline })
    }

    @Test
    fun onlyFastStationsInTheCorridorAreKept() {
        val ccs = { kw: Int -> """"connectors":[{"kind":"ccs","powerKw":$kw}]""" }
        route(11.0, 9)
        proxy.answer(
            "stations", stations(
                stationJson(1, 45.80, 4.850, """"name":"Proche rapide",${ccs(150)}"""), // 1.4 km east
                stationJson(2, 45.80, 4.845, """"name":"Proche lente",${ccs(22)}"""),
                stationJson(3, 45.80, 4.900, """"name":"Loin rapide",${ccs(150)}"""), // 5.3 km east
                stationJson(4, 45.81, 4.835, """"name":"Privée","access":"private",${ccs(150)}"""),
            )
        )
        val app = startApp()
        val b = app.binding
        b.searchInput.setText("x")
        proxy.answer("search", """{"results":[{"display_name":"Nord","lat":45.8578,"lon":4.832}]}""")
        b.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { b.searchResults.adapter!!.itemCount == 1 }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        b.searchResults.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Only one of the four stations remains after the power, distance and access filters.
        waitFor { b.routeInfo.text.endsWith("1 bornes rapides sur le trajet") }
        val along = b.map.markers().filter { shadowOf(it.icon).createdFromResId == R.drawable.ic_route_station }
        assertEquals(listOf("Proche rapide"), along.map { it.title })
        // The route's box widened by the 3 km radius.
        val box = proxy.server.requests().last { it.path!!.contains("stations") }.requestUrl!!
        // The south edge is the route's southern end minus 3 km in degrees of latitude.
        assertEquals(45.7578 - 3 / 111.0, box.queryParameter("south")!!.toDouble(), 1e-6)
        assertEquals(45.8578 + 3 / 111.0, box.queryParameter("north")!!.toDouble(), 1e-6)
    }
}

/** Every request the server has had so far. */
fun MockWebServer.requests() = (0 until requestCount).mapNotNull { takeRequest(0, TimeUnit.SECONDS) }
