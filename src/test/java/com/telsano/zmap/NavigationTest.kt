/*
 * Robolectric tests for navigation, run against a FakeProxy answering the stations, search and
 * route requests. The first drives the whole activity: search, pick a place, start the route, then
 * simulated GPS locations change the speed, maneuver and limit shown, a drawn frame checks the
 * turned map, and stop brings the normal screen back. The second checks that the navigate button
 * resumes only a cached route. The third calls NavigationController.onLocationChanged directly to
 * check the arrival time, derived speed, step advance, speed limits and progress.
 */
package com.telsano.zmap

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    /**
     * A stations answer is set before any activity starts, so the first station load has a reply.
     */
    private val proxy = FakeProxy().start().apply { answer("stations", stations()) }
    private val ctx = RuntimeEnvironment.getApplication()

    /** North along lon 4.83, a vertex every 0.001° (111 m): depart, turn right onto Rue B halfway, arrive. */
    private val route = ZMapClient.Route(
        1.0, 2, (0..10).map { 45.750 + it * 0.001 to 4.83 }, null,
        listOf(
            ZMapClient.RouteStep("depart", null, "Rue A", 550.0, 600.0, 45.750 to 4.83),
            ZMapClient.RouteStep("turn", "right", "Rue B", 550.0, 900.0, 45.755 to 4.83),
            ZMapClient.RouteStep("arrive", null, "", 0.0, 0.0, 45.760 to 4.83),
        ),
        List(11) { if (it < 5) 30 else 50 },
    )

    /**
     * The speed is set only when given, so without it the Location reports no speed and the
     * controller has to derive one.
     */
    private fun fix(lat: Double, lon: Double = 4.83, time: Long = 1000, speedMps: Float? = null) =
        Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lon
            this.time = time
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            speedMps?.let { speed = it }
        }

    private fun text(app: MainActivity, id: Int) = app.findViewById<TextView>(id).text.toString()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the turned map
    fun startedRouteIsCachedAndGpsFixesDriveTheBannerUntilStop() {
        // Granted up front so navigation can receive the simulated GPS updates.
        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val app = controller.get()
        val b = app.binding
        // route_start on a shown route.
        proxy.answer("search", """{"results":[{"display_name":"Nord","lat":45.76,"lon":4.83}]}""")
        proxy.answer(
            "route", """{"distance_km":1.0,"duration_min":2,"geometry":{"coordinates":[[4.83,45.75],[4.83,45.755],[4.8245,45.7572]]},
            "steps":[{"type":"depart","location":[45.75,4.83]},{"type":"turn","modifier":"left","name":"Rue C","location":[45.755,4.83]},
            {"type":"arrive","location":[45.76,4.83]}],"speeds":[50,70]}""",
        )
        b.searchInput.setText("nord")
        b.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { b.searchResults.adapter!!.itemCount == 1 }
        // Lets the RecyclerView lay out its row before the view holder is looked up.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        b.searchResults.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The word "bornes" appears only in showRouteInfo's last line, so this waits for the route
        // card's figures.
        waitFor { b.routeInfo.text.contains("bornes") }
        b.routeStart.performClick()
        waitFor { b.navPanel.visibility == View.VISIBLE }
        // Starting navigation saved the route, and its steps, to RouteCache.
        assertEquals("Rue C", RouteCache.load(ctx)!!.route.steps[1].name)
        assertEquals(View.GONE, b.searchCard.visibility)
        assertEquals(View.GONE, b.fabNavigate.visibility)

        val lm = shadowOf(ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // 20 m/s × 3.6 = 72 km/h; the next step is the left turn onto Rue C, and the first route
        // speed gives the limit 50.
        lm.simulateLocation(fix(45.7501, speedMps = 20f))
        waitFor { text(app, R.id.nav_speed) == "72" }
        assertEquals("Tournez à gauche sur Rue C", text(app, R.id.nav_maneuver))
        assertEquals("Limite 50", text(app, R.id.nav_speedlimit))
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // past the 1 s minimum
        // 45.7549 is about 11 m short of the turn at 45.755, close enough for the banner to move
        // to the arrival step.
        lm.simulateLocation(fix(45.7549, time = 3000, speedMps = 20f))
        waitFor { text(app, R.id.nav_maneuver) == "Vous êtes arrivé" }
        // At the turn, heading 300°, the map turns track-up: the dark map's dim reaches the corners, the arrow points up.
        val shot = Bitmap.createBitmap(b.map.width, b.map.height, Bitmap.Config.ARGB_8888)
        b.map.draw(Canvas(shot))
        // Brightness as the sum of the three channels.
        fun light(x: Int, y: Int) = shot.getPixel(x, y).let { Color.red(it) + Color.green(it) + Color.blue(it) }
        // The corner may be at most 30 brighter than a point left of centre, so the dim layer
        // still covers the corners once the map is turned.
        assertTrue(light(1, 1) <= light(shot.width / 4, shot.height / 2) + 30)
        // Arrow pixels are picked as strongly red with little blue.
        val arrow = (0 until shot.height).flatMap { y ->
            (0 until shot.width).filter { x -> shot.getPixel(x, y).let { Color.red(it) > 200 && Color.blue(it) < 80 } }.map { it to y }
        }
        val arrowRows = arrow.map { it.second }
        val middle = (arrowRows.min() + arrowRows.max()) / 2
        // More arrow pixels lie below the middle row than above it, i.e. the wide end is at the
        // bottom and the tip points up.
        assertTrue(arrowRows.count { it > middle } > arrowRows.count { it < middle })
        // The car is centred across the map and 22% of its height above the middle.
        assertEquals(shot.width / 2.0, (arrow.minOf { it.first } + arrow.maxOf { it.first }) / 2.0, 4.0)
        // 22% above the middle is 28% of the height from the top, within 4 pixels.
        assertEquals(shot.height * 0.28, middle.toDouble(), 4.0)

        b.navStop.performClick()
        assertEquals(View.GONE, b.navPanel.visibility)
        assertEquals(View.VISIBLE, b.searchCard.visibility)
        assertEquals(View.VISIBLE, b.fabNavigate.visibility)
        // A live activity would be restarted by a later native-graphics test's theme change.
        controller.pause().stop().destroy()
    }

    @Test
    fun fabNavigateResumesTheCachedRoute() {
        // Cleared first so the first tap finds no cached route.
        RouteCache.clear(ctx)
        val app = startApp()
        app.binding.fabNavigate.performClick()
        waitFor { app.binding.toastContainer.childCount > 0 }
        assertEquals("Aucun itinéraire enregistré", text(app, R.id.toast_text))
        assertEquals(View.GONE, app.binding.navPanel.visibility)

        // A cached route with no stations and no speed limits is enough for the second tap to open
        // the navigation panel.
        RouteCache.save(ctx, RouteCache.CachedRoute(route, emptyList(), emptyMap()))
        app.binding.fabNavigate.performClick()
        waitFor { app.binding.navPanel.visibility == View.VISIBLE }
    }

    @Test
    fun controllerRules() {
        val app = startApp()
        val ended = mutableListOf<String>()
        // The callbacks record each end of navigation so the test can count them.
        val nav = NavigationController(app, app.binding.map, app.binding.navPanel, object : NavigationController.Callbacks {
            override fun onNavigateEnded() { ended += "ended" }
            override fun onToast(msg: String) {}
        })
        // One speed-limit entry sits beside the route near vertex 5.5, and the unparseable "bad"
        // key is passed alongside it.
        nav.start(route, emptyList(), mapOf("45.7555,4.8312" to 110, "bad" to 1))
        // Stopped at the start: the arrival is the planned 600 + 900 s of the steps left, 25 min on.
        nav.onLocationChanged(fix(45.750, time = 0, speedMps = 0f))
        val (h, m) = text(app, R.id.nav_eta).split(":").map { it.toInt() }
        val now = Calendar.getInstance()
        // Adding 1440 and taking the remainder keeps the gap positive past midnight, and 24..25
        // allows for a minute boundary falling between display and read.
        assertTrue((h * 60 + m - now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE) + 1440) % 1440 in 24..25)
        // Speed from two fixes without a provider speed: 111 m in 10 s is 40 km/h.
        nav.onLocationChanged(fix(45.751, time = 1_000))
        // 0.001° of latitude is 111 m, covered between 1 s and 11 s: 11.1 m/s × 3.6 = 40 km/h.
        nav.onLocationChanged(fix(45.752, time = 11_000))
        assertEquals("40", text(app, R.id.nav_speed))
        assertEquals("Tournez à droite sur Rue B", text(app, R.id.nav_maneuver))
        assertEquals("Limite 30", text(app, R.id.nav_speedlimit)) // the route's speed at that vertex
        // Within 40 m of the turn: the banner moves on to the next step.
        nav.onLocationChanged(fix(45.7548, time = 12_000, speedMps = 25f))
        assertEquals("90", text(app, R.id.nav_speed))
        assertEquals("Vous êtes arrivé", text(app, R.id.nav_maneuver))
        // 78 m off the route: no route speed, the speedLimits entry within 500 m applies.
        nav.onLocationChanged(fix(45.7555, 4.8310))
        assertEquals("Limite 110", text(app, R.id.nav_speedlimit))
        // Far from both the route and every entry, the limit text is empty.
        nav.onLocationChanged(fix(45.80, 4.90))
        assertEquals("", text(app, R.id.nav_speedlimit))
        // At the last vertex: the last step stays, nothing remains.
        nav.onLocationChanged(fix(45.760))
        assertEquals("Vous êtes arrivé", text(app, R.id.nav_maneuver))
        // At vertex 5, 0.556 km of 1.0 km travelled: 444 thousandths remain.
        nav.onLocationChanged(fix(45.755))
        // The bar is checked within 2 of 444.
        assertEquals(444.0, app.binding.navProgress.progress.toDouble(), 2.0)
        nav.stop()
        // Stopping ends navigation and calls onNavigateEnded exactly once.
        assertTrue(!nav.isNavigating() && ended == listOf("ended"))
    }
}
