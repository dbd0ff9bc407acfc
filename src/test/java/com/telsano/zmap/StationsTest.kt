package com.telsano.zmap

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StationsTest {
    private val proxy = FakeProxy().start()
    private val ccs = """"connectors":[{"kind":"type2_combo","powerKw":50,"count":2}]"""

    @Before
    fun stations() = proxy.answer(
        "stations", stations(
            stationJson(1, 45.758, 4.832, """"name":"Ouverte","opening_hours":"24/7",$ccs"""),
            stationJson(2, 45.759, 4.833, """"name":"Privée","access":"customers",$ccs"""),
            stationJson(3, 45.757, 4.831, """"name":"CHAdeMO","connectors":[{"kind":"chademo","powerKw":50}]"""),
            // A rule for today whose hours never match: closed.
            stationJson(4, 45.756, 4.830, """"name":"Fermée","opening_hours":"Mo-Su 25:00-25:01",$ccs"""),
        )
    )

    @Test
    fun markersFollowStatusAndFilters() {
        var app = startApp()
        waitFor { app.binding.map.markers().isNotEmpty() }
        assertEquals(listOf("Ouverte", "Fermée"), app.binding.map.markers().map { it.title })
        assertEquals("2 bornes affichées", app.tvStatus.text.toString())

        val ctx = RuntimeEnvironment.getApplication()
        Settings.save(ctx, Settings.load(ctx).copy(hidePrivateStations = false, showOnlyCompatible = false))
        app = startApp()
        waitFor { app.binding.map.markers().size == 4 }
        val icons = app.binding.map.markers().associate { it.title to shadowOf(it.icon).createdFromResId }
        assertEquals(
            mapOf(
                "Ouverte" to R.drawable.ic_station_marker, "Privée" to R.drawable.ic_station_private,
                "CHAdeMO" to R.drawable.ic_station_marker, "Fermée" to R.drawable.ic_station_closed,
            ),
            icons,
        )
    }

    @Test
    fun tappingAMarkerOpensItsSheet() {
        proxy.answer(
            "stations", stations(
                stationJson(
                    7, 45.758, 4.832,
                    """"brand":"Ionity","operator":"Ionity SAS","maxpower":"350","capacity":6,"fee":false,
                    "access":"yes","opening_hours":"24/7","address":"A7, Saint-Fons","website":"https://ionity.example",
                    "connectors":[{"kind":"type2_combo","powerKw":350,"count":6},{"kind":"type2","powerKw":null,"count":2}]""",
                )
            )
        )
        val app = startApp()
        waitFor { app.binding.map.markers().isNotEmpty() }
        app.binding.map.tap(app.binding.map.markers().single())
        val sheet = ShadowDialog.getLatestDialog()!!
        fun text(id: Int) = sheet.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }
        assertEquals("Ionity", text(R.id.sheet_name))
        assertEquals("Ionity SAS", text(R.id.sheet_operator))
        assertEquals("A7, Saint-Fons", text(R.id.sheet_address))
        assertEquals("Accès : yes", text(R.id.sheet_access))
        assertEquals("24/7 · ouvert", text(R.id.sheet_hours))
        assertEquals("CCS (Combo 2) ×6 · 350 kW\nType 2 ×2", text(R.id.sheet_connectors))
        assertEquals("Compatible avec Tesla Model Y Long Range", text(R.id.sheet_compat))
        assertEquals("Payant", text(R.id.sheet_fee_badge))
        assertEquals("6 points", text(R.id.sheet_capacity_badge))
        assertEquals("350 kW", text(R.id.sheet_power_badge))
        assertEquals(null, text(R.id.sheet_phone))
        assertEquals("https://ionity.example", text(R.id.sheet_website))
    }

    @Test
    fun aFailedCallIsAToast() {
        proxy.answer("stations", "proxy down", 503)
        val app = startApp()
        waitFor { app.binding.toastContainer.childCount > 0 }
        assertEquals("Bornes indisponibles : erreur 503 proxy down", toastText(app))
        assertTrue(app.binding.searchInput.isEnabled)
    }
}
