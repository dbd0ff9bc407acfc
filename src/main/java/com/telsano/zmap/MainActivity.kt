/*
 * Runs the app's map screen: an osmdroid map of charging stations, place search, a route with the
 * fast stations near it, and the switch into turn-by-turn navigation run by NavigationController.
 * Map moves, debounced by 600 ms, go through loadStations, which fetches the visible box, filters
 * it in usable and redraws the markers. A picked place goes through routeTo, which draws the route
 * at once and again with the corridor stations. The settings field, the overlay lists and the
 * route fields are shared by these paths, and navRoute stays set while navigating so a
 * location-permission grant can restart navigation.
 */
package com.telsano.zmap

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.telsano.zmap.databinding.ActivityMainBinding
import com.telsano.zmap.databinding.BottomSheetStationBinding
import com.telsano.zmap.databinding.DialogSettingsBinding
import kotlin.math.cos
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.osmdroid.config.Configuration
import org.osmdroid.events.DelayedMapListener
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.Polyline

/**
 * Implements NavigationController.Callbacks so the controller can hand back the end of navigation
 * and its toast messages to this screen.
 */
class MainActivity : AppCompatActivity(), NavigationController.Callbacks {

    /**
     * Not private so tests can reach the views through app.binding.
     */
    lateinit var binding: ActivityMainBinding
    private lateinit var map: MapView
    private lateinit var settings: ZMapSettings
    /**
     * One instance for the whole activity, so the settings dialog can remove it and add it back at
     * index 0, beneath every other overlay, without stacking copies.
     */
    private val dimOverlay = DimOverlay()
    /**
     * Holds only the station markers this class added, so a reload removes exactly those and
     * leaves the dim overlay, the route and the destination marker in place.
     */
    private val stationMarkers = mutableListOf<Marker>()
    /**
     * The route polyline plus the markers of its corridor stations, replaced together by drawRoute
     * and removed by clearRoute.
     */
    private val routeOverlays = mutableListOf<Overlay>()
    private var destMarker: Marker? = null
    /**
     * Set once fetchRoute succeeds; the start button and a car change read it, and it is null
     * while no route is shown.
     */
    private var currentRoute: ZMapClient.Route? = null
    /**
     * Starts empty for each new route and is filled only after the corridor search, so
     * showRouteInfo reports 0 until then.
     */
    private var routeStations: List<ChargingStation> = emptyList()
    /**
     * Stays set from startNavigationMode until onNavigateEnded, so onRequestPermissionsResult
     * knows which route to restart.
     */
    private var navRoute: RouteCache.CachedRoute? = null
    /**
     * Created on the first navigation and reused afterwards; onMapMoved treats a null controller
     * as not navigating.
     */
    private var navController: NavigationController? = null
    private val placeAdapter = PlaceAdapter { pickPlace(it) }
    /**
     * Kept so onDestroy can unregister the same callback object that watchNetwork registered.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    internal val tvStatus: TextView get() = binding.tvStatus

    override fun onCreate(savedInstanceState: Bundle?) {
        // Settings and the night mode are applied before super.onCreate, so the theme is in place
        // when the activity's views are created.
        settings = Settings.load(this)
        AppCompatDelegate.setDefaultNightMode(nightMode(settings.theme))
        super.onCreate(savedInstanceState)
        // osmdroid sends this value as the user agent of its tile requests.
        Configuration.getInstance().userAgentValue = BuildConfig.APPLICATION_ID
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        map = binding.map
        map.setMultiTouchControls(true)
        map.controller.setZoom(START_ZOOM)
        map.controller.setCenter(START)
        // Index 0 draws the dim layer over the tiles but under markers and the route.
        if (settings.darkMap) map.overlays.add(0, dimOverlay)
        // The first station load waits for layout because map.boundingBox has no meaningful extent
        // before the view has a size; the splash is hidden at the same time.
        map.addOnFirstLayoutListener { _, _, _, _, _ ->
            binding.splash.visibility = View.GONE
            loadStations()
        }
        // DelayedMapListener fires once the map has been quiet for 600 ms, so a drag or pinch
        // triggers one reload rather than one per event.
        map.addMapListener(DelayedMapListener(object : MapListener {
            override fun onScroll(event: ScrollEvent?) = onMapMoved()
            override fun onZoom(event: ZoomEvent?) = onMapMoved()
        }, 600))

        binding.searchResults.layoutManager = LinearLayoutManager(this)
        binding.searchResults.adapter = placeAdapter
        // Only the keyboard's search action runs a search; returning false for other actions
        // leaves them to the default handling.
        binding.searchInput.setOnEditorActionListener { v, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
            search(v.text.toString())
            true
        }
        binding.searchClear.setOnClickListener {
            binding.searchInput.setText("")
            binding.searchResults.visibility = View.GONE
        }
        binding.routeClose.setOnClickListener { clearRoute() }
        // Does nothing without a shown route; it passes routeStations as they stand, which is
        // still empty if the corridor search has not finished.
        binding.routeStart.setOnClickListener {
            val r = currentRoute ?: return@setOnClickListener
            lifecycleScope.launch { beginNavigation(r, routeStations) }
        }
        binding.fabNavigate.setOnClickListener { resumeRoute() }
        binding.fabCar.setOnClickListener { chooseCar() }
        binding.fabSettings.setOnClickListener { openSettings() }
        binding.fabLocation.setOnClickListener { centreOnMe() }
        watchNetwork()
    }

    override fun onDestroy() {
        // The callback exists only if watchNetwork ran, hence the null check.
        networkCallback?.let { getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(it) }
        super.onDestroy()
    }

    fun toast(msg: String) = Toaster.show(binding.toastContainer, msg)

    /**
     * A proxy error shows its status code, e.g. "Recherche impossible : erreur 400 missing query:
     * q"; other exceptions show only their message.
     */
    private fun failure(what: String, e: Exception) = toast(
        if (e is ZMapClient.ProxyError) "$what : erreur ${e.code} ${e.message}" else "$what : ${e.message}"
    )

    // ---------- Stations in view ----------

    private fun onMapMoved(): Boolean {
        // Automatic reloads stop while navigation runs, and `!= true` counts a not-yet-created
        // controller as not navigating.
        if (settings.autoLoadStations && navController?.isNavigating() != true) loadStations()
        return true
    }

    private fun loadStations() {
        // The box is read before the coroutine starts, so the fetch uses the area visible when the
        // move ended.
        val box = map.boundingBox
        binding.progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // Any failure in fetching, filtering or drawing ends in one toast, and the
                // existing markers stay as they were.
                showStations(usable(fetchStations(box)))
            } catch (e: Exception) {
                failure("Bornes indisponibles", e)
            } finally {
                binding.progress.visibility = View.GONE
            }
        }
    }

    /** The stations the chosen car and the saved filters allow. */
    private fun usable(stations: List<ChargingStation>): List<ChargingStation> {
        // Loaded on every call so a newly chosen car takes effect on the next reload.
        val car = CarProfiles.load(this)
        // Each filter applies only when its setting is on: with showOnlyCompatible off,
        // incompatible stations pass, and private stations pass unless hidePrivateStations is on.
        return stations.filter {
            (!settings.showOnlyCompatible || car.isStationCompatible(it)) &&
                (!settings.hidePrivateStations || stationStatus(it) != StationStatus.PRIVATE)
        }
    }

    private fun showStations(stations: List<ChargingStation>) {
        // Clears the previous set first, so repeated loads never leave duplicate markers.
        map.overlays.removeAll(stationMarkers)
        stationMarkers.clear()
        for (s in stations) {
            // Stations with an OPEN or other status use the default marker; only CLOSED and
            // PRIVATE get their own icons.
            val icon = when (stationStatus(s)) {
                StationStatus.CLOSED -> R.drawable.ic_station_closed
                StationStatus.PRIVATE -> R.drawable.ic_station_private
                else -> R.drawable.ic_station_marker
            }
            stationMarkers += marker(s.geoPoint(), icon, s.shortTitle()).apply {
                // Returning true marks the tap as handled after opening the sheet.
                setOnMarkerClickListener { _, _ -> showStationSheet(s); true }
            }
        }
        map.overlays.addAll(stationMarkers)
        // Counts the stations after filtering, not the number fetched.
        tvStatus.text = "${stations.size} bornes affichées"
        map.invalidate()
    }

    private fun marker(at: GeoPoint, icon: Int, title: String) = Marker(map).apply {
        position = at
        this.icon = ContextCompat.getDrawable(this@MainActivity, icon)
        this.title = title
        // Centring the anchor puts the icon's middle on the station's coordinates.
        setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
    }

    private fun showStationSheet(s: ChargingStation) {
        val b = BottomSheetStationBinding.inflate(layoutInflater)
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(b.root)
        // Loaded here so the compatibility line reflects the car chosen at the moment the sheet
        // opens.
        val car = CarProfiles.load(this)
        b.sheetName.text = s.shortTitle()
        // Falls back to the brand when no operator is known; the view is hidden when both are
        // null.
        b.sheetOperator.showText(s.operator ?: s.brand)
        b.sheetAddress.showText(s.address)
        b.sheetAccess.showText(s.access?.let { "Accès : $it" })
        // An OPEN or CLOSED status adds a suffix to the hours; any other status shows the hours
        // text unchanged.
        b.sheetHours.showText(s.openingHours?.let {
            when (openingHoursStatus(it)) {
                StationStatus.OPEN -> "$it · ouvert"
                StationStatus.CLOSED -> "$it · fermé"
                else -> it
            }
        })
        b.sheetConnectors.showText(s.connectors.joinToString("\n") { it.display() })
        b.sheetCompat.text =
            if (car.isStationCompatible(s)) "Compatible avec ${car.name}" else "Incompatible avec ${car.name}"
        b.sheetFeeBadge.showText(s.isFreeAccess?.let { if (it) "Gratuit" else "Payant" })
        b.sheetCapacityBadge.showText(s.capacity?.let { "$it points" })
        // toInt truncates, so 149.9 kW shows as "149 kW".
        b.sheetPowerBadge.showText(s.maxPowerKw()?.let { "${it.toInt()} kW" })
        b.sheetPhone.showText(s.phone)
        b.sheetWebsite.showText(s.website)
        // The sheet closes first, then a route is requested from the current location, or from the
        // map centre, to this station.
        b.sheetNavigate.setOnClickListener {
            dialog.dismiss()
            routeTo(s.geoPoint())
        }
        dialog.show()
    }

    /** Shows the text, or hides the view when there is none. */
    private fun TextView.showText(value: String?) {
        text = value
        // Null and blank both hide the view, so an empty value never leaves a blank row.
        visibility = if (value.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    // ---------- Place search and the route ----------

    private fun search(q: String) {
        lifecycleScope.launch {
            try {
                // The list is shown only after a successful fetch; on failure the previous results
                // and their visibility stay unchanged.
                placeAdapter.submit(fetchPlaces(q))
                binding.searchResults.visibility = View.VISIBLE
            } catch (e: Exception) {
                failure("Recherche impossible", e)
            }
        }
    }

    private fun pickPlace(p: ZMapClient.Place) {
        binding.searchResults.visibility = View.GONE
        // Hides the keyboard so it does not cover the map and route card.
        getSystemService(InputMethodManager::class.java)
            .hideSoftInputFromWindow(binding.searchInput.windowToken, 0)
        val at = GeoPoint(p.lat, p.lon)
        // Only one destination marker exists at a time; the previous one is removed before the new
        // one is added.
        destMarker?.let { map.overlays.remove(it) }
        destMarker = marker(at, R.drawable.ic_dest_marker, p.displayName).also { map.overlays.add(it) }
        routeTo(at)
    }

    private fun routeTo(dest: GeoPoint) {
        // Uses the last GPS location when there is one; otherwise the route starts at the map
        // centre, e.g. the start point when nothing has moved.
        val from = lastFix() ?: GeoPoint(map.mapCenter.latitude, map.mapCenter.longitude)
        binding.progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val r = fetchRoute(from, dest)
                currentRoute = r
                // Clears the previous route's stations so the first drawing and info show none for
                // the new route.
                routeStations = emptyList()
                drawRoute(r, routeStations)
                // Fits the whole route in view with a 64-pixel border and no animation.
                map.zoomToBoundingBox(BoundingBox.fromGeoPoints(points(r)), false, 64)
                binding.routeCard.visibility = View.VISIBLE
                // The first info pass shows 0 stations; the second, after stationsAlong, shows the
                // real count.
                showRouteInfo(r)
                // A failure here is caught below after the route is already drawn, so the route
                // and card stay with a count of 0.
                routeStations = stationsAlong(r)
                drawRoute(r, routeStations)
                showRouteInfo(r)
            } catch (e: Exception) {
                failure("Itinéraire indisponible", e)
            } finally {
                binding.progress.visibility = View.GONE
            }
        }
    }

    /**
     * Coordinates are (latitude, longitude) pairs, in the order GeoPoint takes them.
     */
    private fun points(r: ZMapClient.Route) = r.coordinates.map { GeoPoint(it.first, it.second) }

    /** The fast stations within the saved radius of a route point. */
    private suspend fun stationsAlong(r: ZMapClient.Route): List<ChargingStation> {
        val radiusKm = settings.stationRadiusKm
        val pts = points(r)
        val box = BoundingBox.fromGeoPoints(pts)
        // One degree of latitude is about 111 km, so a 3 km radius widens the box by 3 / 111 ≈
        // 0.027°.
        val dLat = radiusKm / 111.0
        // Longitude degrees shrink with cos(latitude): at 45.8° a degree spans about 111 × 0.697 ≈
        // 77.4 km, so 3 km becomes about 0.039°.
        val dLon = radiusKm / (111.0 * cos(Math.toRadians(box.centerLatitude)))
        val all = fetchAllStations(box.latSouth - dLat, box.lonWest - dLon, box.latNorth + dLat, box.lonEast + dLon)
        // A station with no known power counts as 0 kW and is kept only if minFastChargeKw is 0 or
        // less.
        return usable(all).filter { s ->
            (s.maxPowerKw() ?: 0.0) >= settings.minFastChargeKw &&
                pts.any { it.distanceToAsDouble(s.geoPoint()) <= radiusKm * 1000 }
        }
    }

    private fun drawRoute(r: ZMapClient.Route, stations: List<ChargingStation>) {
        // Removes only the previous route's overlays; the destination marker is tracked separately
        // and stays.
        map.overlays.removeAll(routeOverlays)
        routeOverlays.clear()
        routeOverlays += Polyline(map).apply {
            setPoints(points(r))
            outlinePaint.color = Color.rgb(25, 118, 210)
            outlinePaint.strokeWidth = 10f
        }
        // Corridor stations get markers without a click listener, unlike the station markers from
        // loadStations.
        stations.forEach { routeOverlays += marker(it.geoPoint(), R.drawable.ic_route_station, it.shortTitle()) }
        map.overlays.addAll(routeOverlays)
        map.invalidate()
    }

    private fun showRouteInfo(r: ZMapClient.Route) {
        val car = CarProfiles.load(this)
        val range = car.rangeKm()
        // Integer division: 375 min gives h = 6 and "6 h 15", while 45 min gives h = 0 and "45
        // min".
        val h = r.durationMin / 60
        val duration = if (h > 0) "$h h %02d".format(r.durationMin % 60) else "${r.durationMin} min"
        val lines = mutableListOf("%.1f km · %s".format(r.distanceKm, duration))
        r.summary?.let { lines += it }
        // For a 600 km route at 0.156 kWh/km this reads "93.6 kWh"; the range is truncated to
        // whole kilometres.
        lines += "%.1f kWh pour %s (autonomie %d km)".format(car.energyFor(r.distanceKm), car.name, range.toInt())
        // Shown only when the route is longer than the car's range.
        if (r.distanceKm > range) lines += "Recharge rapide de 30 min : +%.1f kWh".format(car.energyAfterCharge(30))
        // Reads the routeStations field rather than a parameter, so the count is whatever the
        // latest corridor search stored.
        lines += "${routeStations.size} bornes rapides sur le trajet"
        binding.routeInfo.text = lines.joinToString("\n")
    }

    private fun clearRoute() {
        // The station markers from loadStations are not part of the route and stay on the map.
        map.overlays.removeAll(routeOverlays)
        routeOverlays.clear()
        destMarker?.let { map.overlays.remove(it) }
        destMarker = null
        currentRoute = null
        routeStations = emptyList()
        binding.routeCard.visibility = View.GONE
        map.invalidate()
    }

    // ---------- Navigation ----------

    fun startNavigationMode(cr: RouteCache.CachedRoute) {
        // Search, route card and buttons are hidden so only the map and the navigation panel
        // remain.
        binding.searchCard.visibility = View.GONE
        binding.routeCard.visibility = View.GONE
        fabs().forEach { it.visibility = View.GONE }
        drawRoute(cr.route, cr.stations)
        // Set before the permission request, so a grant that arrives later can restart navigation
        // with this route.
        navRoute = cr
        if (!hasLocationPermission()) requestLocationPermission()
        // The controller is built once and reused for later navigations.
        val nav = navController ?: NavigationController(this, map, binding.navPanel, this).also { navController = it }
        nav.start(cr.route, cr.stations, cr.speedLimits)
    }

    override fun onNavigateEnded() {
        // Cleared first so a permission result arriving after the end does not restart navigation.
        navRoute = null
        clearRoute()
        // Turns the map back to north-up after navigation turned it.
        map.mapOrientation = 0f
        binding.searchCard.visibility = View.VISIBLE
        tvStatus.visibility = View.VISIBLE
        fabs().forEach { it.visibility = View.VISIBLE }
    }

    override fun onToast(msg: String) = toast(msg)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Navigation asked for the permission: its GPS updates start once granted.
        val cr = navRoute
        // Runs for any request code; a grant from centreOnMe outside navigation finds navRoute
        // null and starts nothing.
        if (cr != null && hasLocationPermission()) navController?.start(cr.route, cr.stations, cr.speedLimits)
    }

    private fun fabs() = listOf(binding.fabCar, binding.fabSettings, binding.fabNavigate, binding.fabLocation)

    private fun resumeRoute() {
        lifecycleScope.launch {
            // The cache is read off the main thread and the result is handled back on the
            // lifecycle scope's thread.
            val cr = withContext(Dispatchers.IO) { RouteCache.load(this@MainActivity) }
            if (cr == null) toast("Aucun itinéraire enregistré") else startNavigationMode(cr)
        }
    }

    // ---------- Location ----------

    private fun hasLocationPermission() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Request code 1; the result is handled by onRequestPermissionsResult.
     */
    private fun requestLocationPermission() =
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)

    /** The last GPS fix, or null without one or without the permission. */
    private fun lastFix(): GeoPoint? {
        if (!hasLocationPermission()) return null
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is asked, and its last known location can be null when it has
        // none.
        return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { GeoPoint(it.latitude, it.longitude) }
    }

    private fun centreOnMe() {
        // Without the permission the first tap only asks for it; the map centres on a later tap.
        if (!hasLocationPermission()) return requestLocationPermission()
        val fix = lastFix() ?: return toast("Position inconnue")
        map.controller.animateTo(fix)
    }

    // ---------- Car and settings ----------

    private fun chooseCar() {
        val cars = CarProfiles.ALL
        val labels = cars.map { c ->
            "${c.name}\n${c.rangeKm().toInt()} km · ${c.connectors.joinToString { it.label() }}"
        }.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle("Ma voiture")
            .setSingleChoiceItems(labels, cars.indexOf(CarProfiles.load(this))) { dialog, which ->
                CarProfiles.save(this, cars[which])
                toast("Voiture : ${cars[which].name}")
                dialog.dismiss()
                // Reloads stations because the compatibility filter depends on the car, and
                // refreshes a shown route's energy figures.
                loadStations()
                currentRoute?.let { showRouteInfo(it) }
            }
            .show()
    }

    private fun openSettings() {
        val b = DialogSettingsBinding.inflate(layoutInflater)
        val s = settings
        b.swCompat.isChecked = s.showOnlyCompatible
        b.swDark.isChecked = s.darkMap
        b.swAutoload.isChecked = s.autoLoadStations
        b.swHidePrivate.isChecked = s.hidePrivateStations
        b.swWs.isChecked = s.useWebSocket
        // Local helpers keep each slider's label in step with its value while it moves.
        fun showRadius(v: Float) { b.lblRadius.text = "Rayon autour du trajet : ${v.toInt()} km" }
        fun showMinFast(v: Float) { b.lblMinfast.text = "Recharge rapide dès ${v.toInt()} kW" }
        b.sliderRadius.value = s.stationRadiusKm.toFloat()
        b.sliderMinfast.value = s.minFastChargeKw.toFloat()
        showRadius(b.sliderRadius.value)
        showMinFast(b.sliderMinfast.value)
        b.sliderRadius.addOnChangeListener { _, v, _ -> showRadius(v) }
        b.sliderMinfast.addOnChangeListener { _, v, _ -> showMinFast(v) }
        b.rgTheme.check(
            when (s.theme) {
                ThemeMode.SYSTEM -> R.id.rb_theme_system
                ThemeMode.LIGHT -> R.id.rb_theme_light
                ThemeMode.DARK -> R.id.rb_theme_dark
            }
        )
        val dialog = AlertDialog.Builder(this).setView(b.root).show()
        // Clearing the cache takes effect at once, whether or not the settings are then saved.
        b.btnClearCache.setOnClickListener {
            RouteCache.clear(this)
            toast("Cache d'itinéraire vidé")
        }
        b.btnSettingsClose.setOnClickListener {
            // Settings are saved only through the close button; dismissing the dialog any other
            // way discards the changes.
            val saved = ZMapSettings(
                showOnlyCompatible = b.swCompat.isChecked,
                darkMap = b.swDark.isChecked,
                autoLoadStations = b.swAutoload.isChecked,
                stationRadiusKm = b.sliderRadius.value.toDouble(),
                minFastChargeKw = b.sliderMinfast.value.toDouble(),
                hidePrivateStations = b.swHidePrivate.isChecked,
                theme = when (b.rgTheme.checkedRadioButtonId) {
                    R.id.rb_theme_light -> ThemeMode.LIGHT
                    R.id.rb_theme_dark -> ThemeMode.DARK
                    else -> ThemeMode.SYSTEM
                },
                useWebSocket = b.swWs.isChecked,
            )
            Settings.save(this, saved)
            // The in-memory settings are replaced too, so usable and onMapMoved see the new values
            // right away.
            settings = saved
            dialog.dismiss()
            // Always removed and re-added only when enabled, so toggling never leaves two dim
            // layers.
            map.overlays.remove(dimOverlay)
            if (saved.darkMap) map.overlays.add(0, dimOverlay)
            loadStations()
            // Applied last because a change of night mode can recreate the activity.
            AppCompatDelegate.setDefaultNightMode(nightMode(saved.theme))
        }
    }

    private fun nightMode(t: ThemeMode) = when (t) {
        ThemeMode.SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        ThemeMode.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
        ThemeMode.DARK -> AppCompatDelegate.MODE_NIGHT_YES
    }

    // ---------- Offline banner ----------

    private fun watchNetwork() {
        val cm = getSystemService(ConnectivityManager::class.java)
        @Suppress("DEPRECATION")
        setOffline(cm.activeNetworkInfo?.isConnected != true)
        val cb = object : ConnectivityManager.NetworkCallback() {
            // Network callbacks arrive off the main thread, so the banner is changed on the UI
            // thread.
            override fun onAvailable(network: Network) = runOnUiThread { setOffline(false) }
            override fun onLost(network: Network) = runOnUiThread { setOffline(true) }
        }
        cm.registerDefaultNetworkCallback(cb)
        networkCallback = cb
    }

    private fun setOffline(offline: Boolean) {
        binding.offlineBanner.visibility = if (offline) View.VISIBLE else View.GONE
    }

    private companion object {
        /**
         * The initial map view; routeTo also starts from this point when no GPS location exists
         * and the map has not moved.
         */
        val START = GeoPoint(45.7578, 4.8320)
        const val START_ZOOM = 13.0
    }
}
